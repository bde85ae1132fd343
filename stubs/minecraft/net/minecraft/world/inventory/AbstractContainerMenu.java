// Stand-in for Minecraft 1.21.1's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    public AbstractContainerMenu remote;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); return slot; }
    public Slot getSlot(int index) { return slots.get(index); }
    public MenuType<?> getType() { return menuType; }
    public ItemStack getCarried() { return ItemStack.EMPTY; } // nothing is held on the cursor off-game
    /**
     * Does nothing; Minecraft moves stacks between slots and the cursor here.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {}
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }
    /**
     * Resends every slot; Minecraft sends only changed slots.
     */
    public void broadcastChanges() { sendAllDataToRemote(); }

    public void sendAllDataToRemote() {
        if (remote == null) return;
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) remote.slots.get(i).set(slots.get(i).getItem().copy());
    }

    public void removed(Player player) {}
}
