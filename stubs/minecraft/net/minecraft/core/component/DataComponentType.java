// Stand-in for Minecraft 1.21.1's DataComponentType.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public class DataComponentType<T> {
    private final Codec<T> codec;

    public DataComponentType(Codec<T> codec) { this.codec = codec; }
    public Codec<T> codec() { return codec; }
}
