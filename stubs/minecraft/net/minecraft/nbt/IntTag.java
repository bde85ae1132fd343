// Stand-in for Minecraft 1.21.1's IntTag.
package net.minecraft.nbt;

public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    public byte getId() { return 3; }
    public Tag copy() { return this; }
    public String toString() { return String.valueOf(getAsInt); }
}
