// Stand-in for Create 6's FilteringBehaviour: the filter installed on a block.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.function.Supplier;
import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();
    private ItemStack filter = ItemStack.EMPTY;
    private Supplier<Boolean> activeWhen = () -> true;
    private boolean recipeFilter;

    public FilteringBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public ItemStack getFilter() {
        return filter;
    }

    /**
     * This stub accepts every stack and always returns true, whereas Create can refuse a filter
     * and also notifies and syncs the block entity.
     */
    public boolean setFilter(ItemStack stack) {
        filter = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        return true;
    }

    public boolean isActive() {
        return activeWhen.get();
    }

    public FilteringBehaviour onlyActiveWhen(Supplier<Boolean> condition) {
        activeWhen = condition;
        return this;
    }

    public boolean isRecipeFilter() {
        return recipeFilter;
    }

    public FilteringBehaviour forRecipes() {
        recipeFilter = true;
        return this;
    }
}
