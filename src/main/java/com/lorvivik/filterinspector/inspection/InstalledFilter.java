/*
 * Reads the filter installed on a block, picking the face's filter for sided blocks, and records a
 * copy of its stack, a source label, and its active and recipe flags.
 */
package com.lorvivik.filterinspector.inspection;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record InstalledFilter(ItemStack stack, Component label, boolean active, boolean recipe) {

	/**
	 * Returns null if the position is missing or unloaded, or if no filtering behaviour is found.
	 * A sided block with no face given also returns null.
	 */
	public static InstalledFilter read(Level level, BlockPos pos, Direction side) {
		if (pos == null || !level.isLoaded(pos)) return null;
		var behaviour = BlockEntityBehaviour.get(level, pos, FilteringBehaviour.TYPE);
		// The explicit null case is needed because a pattern switch on a null value throws
		// NullPointerException without one.
		behaviour = switch (behaviour) {
			case SidedFilteringBehaviour sided -> side == null ? null : sided.get(side);
			case null -> null;
			default -> behaviour;
		};
		if (behaviour == null) return null;
		Component block = level.getBlockState(pos).getBlock().getName();
		// With no side, the face part of the label is empty, so only the block name is filled in.
		Component face = side == null ? Component.empty()
			: Component.translatable("menu.filterinspector.face." + side.getSerializedName());
		return new InstalledFilter(
			behaviour.getFilter().copy(),
			Component.translatable("menu.filterinspector.installed_source", block, face),
			behaviour.isActive(),
			behaviour.isRecipeFilter()
		);
	}
}
