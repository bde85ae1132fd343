// Stand-in for Minecraft 1.21.1's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK, "air", new Block()),
            CHEST = Registry.register(BuiltInRegistries.BLOCK, "chest", new ChestBlock());
}
