// Stand-in for Create 6's block registry: two blocks that carry filters.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class AllBlocks {
    public static final Block SMART_CHUTE = Registry.register(BuiltInRegistries.BLOCK, "create:smart_chute", new Block());
    public static final Block BRASS_TUNNEL = Registry.register(BuiltInRegistries.BLOCK, "create:brass_tunnel", new Block());
}
