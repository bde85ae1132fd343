// Stand-in for Minecraft 1.21.1's ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA);

    private final Integer color;

    ChatFormatting(int color) { this.color = color; }
    public Integer getColor() { return color; }
}
