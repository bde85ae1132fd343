// Stand-in for Minecraft 1.21.1's LongTag.
package net.minecraft.nbt;

public record LongTag(long getAsLong) implements Tag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public byte getId() { return 4; }
    public Tag copy() { return this; }
    public String toString() { return getAsLong + "L"; }
}
