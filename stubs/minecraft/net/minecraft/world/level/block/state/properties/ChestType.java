// Stand-in for Minecraft 1.21.1's ChestType.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
