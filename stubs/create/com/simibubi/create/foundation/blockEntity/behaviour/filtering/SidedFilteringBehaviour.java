// Stand-in for Create 6's SidedFilteringBehaviour: one filter per valid side of a block.
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.Direction;

public class SidedFilteringBehaviour extends FilteringBehaviour {
    private final Predicate<Direction> validSides;
    private final Map<Direction, FilteringBehaviour> sides = new EnumMap<>(Direction.class);

    public SidedFilteringBehaviour(SmartBlockEntity blockEntity, Predicate<Direction> validSides) {
        super(blockEntity);
        this.validSides = validSides;
    }

    public FilteringBehaviour get(Direction side) {
        if (!validSides.test(side))
            return null;
        return sides.computeIfAbsent(side, key -> {
            FilteringBehaviour behaviour = new FilteringBehaviour(blockEntity).onlyActiveWhen(this::isActive);
            return isRecipeFilter() ? behaviour.forRecipes() : behaviour;
        });
    }
}
