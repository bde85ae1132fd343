// Stand-in for Minecraft 1.21.1's StringTag.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(java.util.Objects.requireNonNull(value)); }
    public byte getId() { return 8; }
    public Tag copy() { return this; }
    public String toString() { return quote(getAsString); }
    /**
     * Always double-quotes; Minecraft may pick single quotes.
     */
    static String quote(String text) { return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
