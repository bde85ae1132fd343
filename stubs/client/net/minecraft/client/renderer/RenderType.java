// Stand-in for Minecraft 1.21.1's RenderType: only a type to name in fill calls.
package net.minecraft.client.renderer;

public class RenderType {
}
