// Stand-in for NeoForge 21.1's PayloadRegistrar: payload codecs, handlers and directions by id.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private record Entry(StreamCodec<RegistryFriendlyByteBuf, Object> codec, IPayloadHandler<Object> handler,
            boolean toServer) {}

    private static final Map<ResourceLocation, Entry> ENTRIES = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler, false);
    }

    @SuppressWarnings("unchecked")
    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec,
            IPayloadHandler<?> handler, boolean toServer) {
        var entry = new Entry((StreamCodec<RegistryFriendlyByteBuf, Object>) codec, (IPayloadHandler<Object>) handler,
                toServer);
        if (ENTRIES.putIfAbsent(type.id(), entry) != null) throw new IllegalStateException("Duplicate " + type.id());
        return this;
    }

    public static Set<ResourceLocation> registered() {
        return Collections.unmodifiableSet(ENTRIES.keySet());
    }

    public static void deliver(CustomPacketPayload payload, boolean toServer, Player sender, Player receiver) {
        ResourceLocation id = payload.type().id();
        Entry entry = ENTRIES.get(id);
        if (entry == null || entry.toServer != toServer)
            throw new IllegalStateException(id + " does not play to the " + (toServer ? "server" : "client"));
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sender.registryAccess(), ConnectionType.NEOFORGE);
        Object copy;
        try {
            entry.codec.encode(buf, payload);
            copy = entry.codec.decode(buf);
            if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left in " + id);
        } finally {
            buf.release();
        }
        // The handler runs at once with a context giving only the receiver, unlike NeoForge, whose
        // context also offers the connection and replies.
        entry.handler.handle(copy, () -> receiver);
    }
}
