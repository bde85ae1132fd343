// Stand-in for Minecraft 1.21.1's BlockPos.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos immutable() { return this; }
    public BlockPos relative(Direction side) { return offset(side.getStepX(), side.getStepY(), side.getStepZ()); }
    public BlockPos offset(int x, int y, int z) { return new BlockPos(getX + x, getY + y, getZ + z); }
    public String toShortString() { return getX + ", " + getY + ", " + getZ; }
}
