// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;
import net.neoforged.neoforge.network.connection.ConnectionType;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /**
     * Drops the connection type NeoForge's class keeps.
     */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess, ConnectionType type) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() { return registryAccess; }
}
