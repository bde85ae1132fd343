// Stand-in for Minecraft 1.21.1's ComponentSerialization.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * Carries JSON text; Minecraft's stream codec sends the component as NBT instead.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = new StreamCodec<>() {
        public Component decode(RegistryFriendlyByteBuf buffer) { return Component.Serializer.fromJson(buffer.readUtf(262144), null); }
        public void encode(RegistryFriendlyByteBuf buffer, Component text) { buffer.writeUtf(Component.Serializer.toJson(text, null), 262144); }
    };
    public static final Codec<Component> CODEC = Codec.of(text -> StringTag.valueOf(Component.Serializer.toJson(text, null)),
            tag -> Component.Serializer.fromJson(((StringTag) tag).getAsString(), null));
}
