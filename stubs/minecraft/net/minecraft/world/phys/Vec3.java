// Stand-in for Minecraft 1.21.1's Vec3.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public static Vec3 atCenterOf(net.minecraft.core.BlockPos pos) { return new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5); }
}
