// Stand-in for NeoForge 21.1's PacketDistributor: sends payloads between the linked client and server players.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        var client = Minecraft.getInstance().player;
        // Delivers at once on the calling thread, unlike NeoForge, which sends the payload over
        // the connection.
        PayloadRegistrar.deliver(payload, true, client, client.server);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(p, true, client, client.server);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        PayloadRegistrar.deliver(payload, false, player, player.client);
        for (CustomPacketPayload p : payloads) PayloadRegistrar.deliver(p, false, player, player.client);
    }
}
