/*
 * Pairs reading and writing of packet type T on a FriendlyByteBuf.
 */
package com.lorvivik.filterinspector.network;

import net.minecraft.network.FriendlyByteBuf;

public interface PacketCodec<T> {
    T decode(FriendlyByteBuf input);
    void encode(FriendlyByteBuf output, T packet);
}
