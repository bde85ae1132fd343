// Stand-in for Minecraft 1.21.1's MultiBufferSource: nothing is buffered off-game.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
