// Stand-in for Minecraft 1.21.1's ByteTag.
package net.minecraft.nbt;

public record ByteTag(byte getAsByte) implements Tag {
    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public byte getId() { return 1; }
    public Tag copy() { return this; }
    public String toString() { return getAsByte + "b"; }
}
