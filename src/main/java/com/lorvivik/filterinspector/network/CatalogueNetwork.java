/*
 * Defines the custom payloads for a catalogue run and for ghost-sample placement, each with a
 * hand-written StreamCodec whose read order must match its write order. Control and Ghost carry
 * requests. Batch streams up to BATCH item stacks from an offset, and Response reports progress,
 * per-item rows, destination labels and a message. Item stacks are length-prefixed: writeStack
 * encodes a count-one copy into a scratch buffer and enforces a byte cap, and readStack decodes
 * exactly that slice. transferable runs the same encoding as a dry run.
 */
package com.lorvivik.filterinspector.network;

import com.lorvivik.filterinspector.FilterInspector;
import com.lorvivik.filterinspector.workspace.InspectorMemory;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.connection.ConnectionType;

public final class CatalogueNetwork {
	/**
	 * MAX_ITEMS bounds Response.total, and BATCH bounds both items per Batch and rows per
	 * Response. ITEM_BYTES and GHOST_BYTES cap the encoded size of one catalogue item and one
	 * ghost stack.
	 */
	public static final int MAX_ITEMS = 16_384, BATCH = 12, ITEM_BYTES = 2_048 ,GHOST_BYTES = 8_192;
	/**
	 * Status values; mode and state are sent as a single byte and read back unsigned, so only 0 to
	 * 255 round-trip.
	 */
	public static final int READY = 0, RESULTS = 1, STALE = 2, DENIED = 3, SAVED = 4;
	private CatalogueNetwork() {}
	/**
	 * Only index is a varint; the other four fields travel as one byte each and read back as 0 to
	 * 255.
	 */
	public record Entry(int index, int first, int second, int matches, int errors) {}
	public record Control(int menuId, int ticket, int mode, int total) implements CustomPacketPayload {
		public static final Type<Control> TYPE = new Type<>(FilterInspector.resource("catalogue_control"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Control> CODEC = new StreamCodec<>() {
			// Java evaluates constructor arguments left to right, so the reads happen in the same
			// order encode writes them.
			public Control decode(RegistryFriendlyByteBuf b) { return new Control(b.readVarInt(), b.readVarInt(), b.readUnsignedByte(), b.readVarInt()); }
			public void encode(RegistryFriendlyByteBuf b, Control v) { b.writeVarInt(v.menuId); b.writeVarInt(v.ticket); b.writeByte(v.mode); b.writeVarInt(v.total); }
		};
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
	public record Batch(int menuId, int ticket, int offset, List<ItemStack> items) implements CustomPacketPayload {
		public static final Type<Batch> TYPE = new Type<>(FilterInspector.resource("catalogue_batch"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Batch> CODEC = new StreamCodec<>() {
			public Batch decode(RegistryFriendlyByteBuf b) {
				int menu = b.readVarInt(), ticket = b.readVarInt(), offset = b.readVarInt(), count = b.readUnsignedByte();
				// The count is one unsigned byte, so this check rejects both an empty batch and,
				// for example, 13 items before any list is allocated.
				if (count < 1 || count > BATCH) throw new IllegalArgumentException("Catalogue batch exceeds limit");
				ArrayList<ItemStack> items = new ArrayList<>(count);
				for (int i = 0; i < count; i++) items.add(readStack(b, ITEM_BYTES));
				return new Batch(menu, ticket, offset, List.copyOf(items));
			}
			public void encode(RegistryFriendlyByteBuf b, Batch v) {
				// Mirrors the decode check so a bad batch fails before any byte is written, rather
				// than producing a packet the receiver rejects.
				if (v.items.isEmpty() || v.items.size() > BATCH) throw new IllegalArgumentException("Catalogue batch exceeds limit");
				b.writeVarInt(v.menuId); b.writeVarInt(v.ticket); b.writeVarInt(v.offset); b.writeByte(v.items.size());
				for (ItemStack stack : v.items) writeStack(b, stack, ITEM_BYTES);
			}
		};
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
	public record Ghost(int menuId, int slot, ItemStack stack, int expected, int request) implements CustomPacketPayload {
		public static final Type<Ghost> TYPE = new Type<>(FilterInspector.resource("ghost_sample"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Ghost> CODEC = new StreamCodec<>() {
			// Slot is read unsigned but expected is read signed, so an expected value of -1
			// round-trips while a slot above 255 does not.
			public Ghost decode(RegistryFriendlyByteBuf b) { return new Ghost(b.readVarInt(), b.readUnsignedByte(), readStack(b, GHOST_BYTES), b.readByte(), b.readVarInt()); }
			public void encode(RegistryFriendlyByteBuf b, Ghost v) { b.writeVarInt(v.menuId); b.writeByte(v.slot); writeStack(b, v.stack, GHOST_BYTES); b.writeByte(v.expected); b.writeVarInt(v.request); }
		};
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
	public record Response(int menuId, int ticket, int state, int done, int total, List<Entry> entries, List<Component> destinations, Component message) implements CustomPacketPayload {
		public static final Type<Response> TYPE = new Type<>(FilterInspector.resource("catalogue_result"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Response> CODEC = new StreamCodec<>() {
			public Response decode(RegistryFriendlyByteBuf b) {
				int menu = b.readVarInt(), ticket = b.readVarInt(), state = b.readUnsignedByte(), done = b.readVarInt(), total = b.readVarInt(), count = b.readUnsignedByte();
				// Rejects impossible progress before reading rows; done 5 with total 3, or a total
				// above MAX_ITEMS, throws.
				if (count > BATCH || done < 0 || total < 0 || total > MAX_ITEMS || done > total) throw new IllegalArgumentException("Invalid catalogue result bounds");
				ArrayList<Entry> rows = new ArrayList<>(count);
				for (int i = 0; i < count; i++) rows.add(new Entry(b.readVarInt(), b.readUnsignedByte(), b.readUnsignedByte(), b.readUnsignedByte(), b.readUnsignedByte()));
				int pins = b.readUnsignedByte();
				// Capped by InspectorMemory.MAX_PINS so a single length byte cannot force up to
				// 255 label decodes.
				if (pins > InspectorMemory.MAX_PINS) throw new IllegalArgumentException("Too many catalogue destinations");
				ArrayList<Component> destinations = new ArrayList<>(pins);
				for (int i = 0; i < pins; i++) destinations.add(ComponentSerialization.STREAM_CODEC.decode(b));
				// The message is decoded last because encode writes it after the destination
				// labels.
				return new Response(menu, ticket, state, done, total, List.copyOf(rows), List.copyOf(destinations), ComponentSerialization.STREAM_CODEC.decode(b));
			}
			public void encode(RegistryFriendlyByteBuf b, Response v) {
				b.writeVarInt(v.menuId); b.writeVarInt(v.ticket); b.writeByte(v.state); b.writeVarInt(v.done); b.writeVarInt(v.total); b.writeByte(v.entries.size());
				for (Entry row : v.entries) { b.writeVarInt(row.index); b.writeByte(row.first); b.writeByte(row.second); b.writeByte(row.matches); b.writeByte(row.errors); }
				b.writeByte(v.destinations.size());
				for (Component label : v.destinations) ComponentSerialization.STREAM_CODEC.encode(b, label);
				ComponentSerialization.STREAM_CODEC.encode(b, v.message);
			}
		};
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
	private static ItemStack readStack(RegistryFriendlyByteBuf source, int limit) {
		int length = source.readVarInt();
		// The length must be positive, within the cap and already present in the buffer. A
		// 3000-byte batch item fails against ITEM_BYTES of 2048.
		if (length < 1 || length > limit || length > source.readableBytes()) throw new IllegalArgumentException("Ghost item exceeds byte limit");
		// Reading the slice advances the source past exactly length bytes, so the next field stays
		// aligned even if the stack decodes short.
		RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(source.readSlice(length), source.registryAccess(), ConnectionType.NEOFORGE);
		ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(data);
		// Leftover bytes mean the declared length did not match the encoding. A non-empty count
		// other than one is refused because writeStack only ever sends count one.
		if (data.isReadable() || (!stack.isEmpty() && stack.getCount() != 1)) throw new IllegalArgumentException("Invalid ghost item");
		return stack;
	}
	private static void writeStack(RegistryFriendlyByteBuf target, ItemStack stack, int limit) {
		// The stack is encoded into a scratch buffer first so its size is known before the varint
		// prefix is written.
		RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), target.registryAccess(), ConnectionType.NEOFORGE);
		try {
			// copyWithCount sends a count-one copy, leaving the caller's stack untouched.
			ItemStack.OPTIONAL_STREAM_CODEC.encode(data, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
			if (data.readableBytes() > limit) throw new IllegalArgumentException("Ghost item exceeds byte limit");
			target.writeVarInt(data.readableBytes()); target.writeBytes(data);
		} finally { data.release(); }
	}
	/**
	 * Returns true only when writeStack succeeds within limit. Codec failures, the cap check and
	 * deep-recursion errors all yield false, and the scratch buffer is released either way.
	 */
	public static boolean transferable(ItemStack stack, RegistryAccess registries, int limit) {
		RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries, ConnectionType.NEOFORGE);
		try { writeStack(data, stack, limit); return true; }
		catch (RuntimeException | LinkageError | StackOverflowError ignored) { return false; }
		finally { data.release(); }
	}
}
