// Stand-in for Minecraft 1.21.1's Player.
package net.minecraft.world.entity.player;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    public AbstractContainerMenu containerMenu;
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    private boolean shiftKeyDown;
    private double x, y, z;

    public Player(Level level) { this.level = level; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public Inventory getInventory() { return inventory; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(40); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : 40, stack); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double distanceToSqr(double x, double y, double z) { return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z); }
    public void displayClientMessage(Component message, boolean actionBar) {}
    /**
     * Calls removed and leaves containerMenu null; Minecraft's Player just points containerMenu
     * back at the inventory menu, which is never null.
     */
    public void closeContainer() { if (containerMenu != null) containerMenu.removed(this); containerMenu = null; }
}
