// Stand-in for Minecraft 1.21.1's ListTag.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public Tag get(int index) { return list.get(index); }
    public int size() { return list.size(); }
    /**
     * Takes any tag; Minecraft's ListTag throws on mixed element types.
     */
    public void add(int index, Tag tag) { list.add(index, tag); }
    public byte getId() { return 9; }
    public ListTag copy() { ListTag copy = new ListTag(); list.forEach(tag -> copy.add(tag.copy())); return copy; }
    public String toString() { return list.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]")); }
}
