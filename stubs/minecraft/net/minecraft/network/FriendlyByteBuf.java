// Stand-in for Minecraft 1.21.1's FriendlyByteBuf.
package net.minecraft.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.*;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) source.writeByte(value & 0x7F | 0x80);
        source.writeByte(value);
    }

    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public byte readByte() { return source.readByte(); }
    public void writeByte(int value) { source.writeByte(value); }
    public boolean readBoolean() { return source.readBoolean(); }
    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        // Throws IllegalArgumentException here and in writeUtf, where Minecraft throws
        // DecoderException and EncoderException.
        if (bytes < 0 || bytes > maxLength * 3 || bytes > source.readableBytes()) throw new IllegalArgumentException("Bad string length " + bytes);
        String text = source.readCharSequence(bytes, UTF_8).toString();
        if (text.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return text;
    }

    public void writeUtf(String text) { writeUtf(text, 32767); }

    public void writeUtf(String text, int maxLength) {
        byte[] bytes = text.getBytes(UTF_8);
        if (text.length() > maxLength || bytes.length > maxLength * 3) throw new IllegalArgumentException("String longer than " + maxLength);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public ByteBuf readSlice(int length) { return source.readSlice(length); }
    public int readableBytes() { return source.readableBytes(); }
    public boolean isReadable() { return source.isReadable(); }
    public void writeBytes(FriendlyByteBuf bytes) { source.writeBytes(bytes.source); }
    public boolean release() { return source.release(); }
    /**
     * A null tag throws here; Minecraft writes an end tag for null.
     */
    public void writeNbt(Tag tag) { writeByte(tag.getId()); writePayload(tag); }
    /**
     * No size limit, and an end tag throws; Minecraft caps NBT size and returns null for an end
     * tag.
     */
    public Tag readNbt() { return readPayload(readByte()); }

    /**
     * Only byte, int, string, list and compound tags are supported; Minecraft handles every NBT
     * type.
     */
    private void writePayload(Tag tag) {
        switch (tag) {
            case ByteTag b -> writeByte(b.getAsByte());
            case IntTag i -> source.writeInt(i.getAsInt());
            case StringTag s -> writeUtf(s.getAsString());
            case ListTag list -> {
                writeByte(list.isEmpty() ? 0 : list.get(0).getId());
                source.writeInt(list.size());
                list.forEach(this::writePayload);
            }
            case CompoundTag compound -> {
                for (String key : compound.getAllKeys()) {
                    writeByte(compound.get(key).getId());
                    writeUtf(key);
                    writePayload(compound.get(key));
                }
                writeByte(0);
            }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private Tag readPayload(byte id) {
        return switch (id) {
            case 1 -> ByteTag.valueOf(readByte());
            case 3 -> IntTag.valueOf(source.readInt());
            case 8 -> StringTag.valueOf(readUtf());
            case 9 -> {
                byte type = readByte();
                int size = source.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(type));
                yield list;
            }
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = readByte()) != 0; ) compound.put(readUtf(), readPayload(type));
                yield compound;
            }
            default -> throw new IllegalArgumentException("Unknown NBT tag id " + id);
        };
    }
}
