// Stand-in for Minecraft 1.21.1's Rect2i: a screen rectangle.
package net.minecraft.client.renderer;

public record Rect2i(int getX, int getY, int getWidth, int getHeight) {
    public boolean contains(int px, int py) {
        return px >= getX && px <= getX + getWidth && py >= getY && py <= getY + getHeight;
    }
}
