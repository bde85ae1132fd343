// Stand-in for Minecraft 1.21.1's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    /**
     * Keys stay sorted, so getAllKeys, toString and written NBT follow key order; Minecraft's
     * CompoundTag uses a hash map with no set order.
     */
    private final Map<String, Tag> tags = new TreeMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf(value)); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public String getString(String key) { return get(key) instanceof StringTag tag ? tag.getAsString() : ""; }
    public int getInt(String key) { return get(key) instanceof IntTag tag ? tag.getAsInt() : 0; }
    public boolean getBoolean(String key) { return get(key) instanceof ByteTag tag && tag.getAsByte() != 0; }
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        return get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType) ? list : new ListTag();
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public byte getId() { return 10; }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    public boolean equals(Object other) { return other instanceof CompoundTag tag && tags.equals(tag.tags); }
    public int hashCode() { return tags.hashCode(); }

    public String toString() {
        StringJoiner text = new StringJoiner(",", "{", "}");
        tags.forEach((key, tag) -> text.add((key.matches("[\\w.+-]+") ? key : StringTag.quote(key)) + ":" + tag));
        return text.toString();
    }
}
