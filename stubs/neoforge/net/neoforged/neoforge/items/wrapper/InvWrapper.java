// Stand-in for NeoForge 21.1's InvWrapper: an IItemHandler over a Container.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Read-only in this stub, unlike NeoForge's InvWrapper, which also inserts, extracts and sets
 * stacks.
 */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public int getSlots() {
        return inv.getContainerSize();
    }

    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }
}
