// Stand-in for Minecraft 1.21.1's Inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    public int selected;

    public Inventory(Player player) { super(41); this.player = player; }
    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? getItem(selected) : ItemStack.EMPTY; }
}
