// Stand-in for Minecraft 1.21.1's BaseContainerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    public LockCode lockKey = LockCode.NO_LOCK;
    private final SimpleContainer items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new SimpleContainer(size);
    }

    public boolean canOpen(Player player) { return lockKey.unlocksWith(player.getMainHandItem()); }
    public int getContainerSize() { return items.getContainerSize(); }
    public ItemStack getItem(int slot) { return items.getItem(slot); }
    public void setItem(int slot, ItemStack stack) { items.setItem(slot, stack); }
    /**
     * Does nothing here, unlike Minecraft, which marks the chunk dirty and updates neighbouring
     * comparators.
     */
    public void setChanged() {}
}
