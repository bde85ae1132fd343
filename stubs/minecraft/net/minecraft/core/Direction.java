// Stand-in for Minecraft 1.21.1's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public Direction getClockWise() {
        for (Direction d : values()) if (y == 0 && d.y == 0 && d.x == -z && d.z == x) return d;
        throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
}
