// Stand-in for Create 6's BlockEntityBehaviour: a part of a smart block entity, looked up by type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    protected final SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public abstract BehaviourType<?> getType();

    public static <T extends BlockEntityBehaviour> T get(Level level, BlockPos pos, BehaviourType<T> type) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity smart ? smart.getBehaviour(type) : null;
    }
}
