/*
 * Keeps the inspector tool's pinned filters and named test sets, stored as NBT under one key in
 * the tool's custom data. read rebuilds a memory from the tool, skipping malformed or out-of-range
 * entries and enforcing the limits on pins, sets and cases. write replaces that whole key from the
 * current lists. Stacks entering the memory pass through ghost, which cuts them to one item and
 * removes nested inspector memory, so an inspector stored as a filter or sample does not carry its
 * own saved data.
 */
package com.lorvivik.filterinspector.workspace;

import com.lorvivik.filterinspector.FilterInspector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class InspectorMemory {
    public static final int MAX_PINS = 8;
    public static final int MAX_SETS = 4;
    public static final int MAX_CASES = 16;
    private static final String KEY = "FilterInspector";

    /**
     * emptyAll marks a pin that stands for an installed empty filter. An empty filter stack is
     * kept only when this flag is set.
     */
    public record Pin(Component label, ItemStack filter, boolean emptyAll) {}
    /**
     * expected is 0 or 1, and read and addCase reject any other value.
     */
    public record TestCase(ItemStack sample, int expected) {}

    public static final class TestSet {
        public String name;
        public final List<TestCase> cases = new ArrayList<>();

        public TestSet(String name) {this.name = cleanName(name);}
    }

    public final List<Pin> pins = new ArrayList<>();
    public final List<TestSet> sets = new ArrayList<>();

    /**
     * Removes control characters and the section sign, trims whitespace, then cuts the result to
     * 32 characters, with null treated as an empty string. For example, "  §aOres\n " becomes
     * "aOres".
     */
    public static String cleanName(String name) {
        String clean = (name == null ? "" : name)
                .replaceAll("[\\p{Cntrl}§]", "").strip();
        return clean.substring(0, Math.min(32, clean.length()));
    }

    /**
     * Makes a copy with a count of one. The memory key is removed only from inspector items.
     */
    public static ItemStack ghost(ItemStack item) {
        if (item.isEmpty()) return ItemStack.EMPTY;
        ItemStack copy = item.copyWithCount(1);
        if (copy.is(FilterInspector.INSPECTOR.get()))
            CustomData.update(DataComponents.CUSTOM_DATA, copy,
                    tag -> tag.remove(KEY));
        return copy;
    }

    /**
     * Checks that the stack survives an encode and decode with the given registries, unchanged in
     * item and components. Any failure, including a stack overflow on deeply nested data, returns
     * false. Empty stacks always pass.
     */
    public static boolean persistable(ItemStack item, HolderLookup.Provider registries) {
        if (item.isEmpty()) return true;
        try {
            ItemStack copy = ghost(item);
            RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
            return ItemStack.CODEC.encodeStart(ops, copy).result()
                    .flatMap(tag -> ItemStack.CODEC.parse(ops, tag).result())
                    .map(saved -> ItemStack.isSameItemSameComponents(copy, saved))
                    .orElse(false);
        } catch (RuntimeException | LinkageError | StackOverflowError ignored) {
            return false;
        }
    }

    public static InspectorMemory read(ItemStack tool, HolderLookup.Provider registries) {
        InspectorMemory memory = new InspectorMemory();
        CompoundTag root = tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getCompound(KEY);
        // List type 10 selects compound tags. The pin limit is checked before each entry, so at
        // most MAX_PINS are read.
        for (Tag value : root.getList("Pins", 10)) {
            if (memory.pins.size() == MAX_PINS) break;
            try {
                CompoundTag tag = (CompoundTag) value;
                ItemStack filter = ItemStack.parseOptional(registries, tag.getCompound("Filter"));
                boolean emptyAll = tag.getBoolean("EmptyAll");
                if (filter.isEmpty() && !emptyAll) continue;
                // Labels are stored as JSON text. A null parse result falls back to the filter's
                // hover name, while any exception in this block drops the pin.
                Component label = Component.Serializer.fromJson(tag.getString("Label"), registries);
                if (label == null) label = filter.getHoverName();
                memory.pins.add(new Pin(label, ghost(filter), emptyAll));
            } catch (RuntimeException ignored) {}
        }
        for (Tag value : root.getList("Sets", 10)) {
            if (memory.sets.size() == MAX_SETS) break;
            CompoundTag tag = (CompoundTag) value;
            TestSet set = new TestSet(tag.getString("Name"));
            // A blank name becomes "Test set N", where N is the set's position counting from 1.
            if (set.name.isBlank()) set.name = "Test set " + (memory.sets.size() + 1);
            for (Tag entry : tag.getList("Cases", 10)) {
                if (set.cases.size() == MAX_CASES) break;
                try {
                    CompoundTag caseTag = (CompoundTag) entry;
                    ItemStack sample = ItemStack.parseOptional(registries, caseTag.getCompound("Sample"));
                    int expected = caseTag.getInt("Expected");
                    // A case needs a non-empty sample that is not an inspector and an expected
                    // value of 0 or 1. Other cases are dropped silently, while the set itself is
                    // kept.
                    if (!sample.isEmpty() && !sample.is(FilterInspector.INSPECTOR.get())
                            && (expected == 0 || expected == 1))
                        set.cases.add(new TestCase(ghost(sample), expected));
                } catch (RuntimeException ignored) {}
            }
            memory.sets.add(set);
        }
        return memory;
    }

    /**
     * The whole key is rebuilt, so entries removed from the lists disappear from the tool. The
     * limits are not checked again here.
     */
    public void write(ItemStack tool, HolderLookup.Provider registries) {
        CompoundTag root = new CompoundTag();
        ListTag pinTags = new ListTag(), setTags = new ListTag();
        for (Pin pin : pins) {
            CompoundTag tag = new CompoundTag();
            tag.put("Filter", pin.filter().saveOptional(registries));
            tag.putBoolean("EmptyAll", pin.emptyAll());
            tag.putString("Label", Component.Serializer.toJson(pin.label(), registries));
            pinTags.add(tag);
        }
        for (TestSet set : sets) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Name", set.name);
            ListTag cases = new ListTag();
            for (TestCase test : set.cases) {
                CompoundTag caseTag = new CompoundTag();
                caseTag.put("Sample", test.sample().saveOptional(registries));
                caseTag.putInt("Expected", test.expected());
                cases.add(caseTag);
            }
            tag.put("Cases", cases);
            setTags.add(tag);
        }
        root.put("Pins", pinTags);
        root.put("Sets", setTags);
        CustomData.update(DataComponents.CUSTOM_DATA, tool,
                data -> data.put(KEY, root));
    }

    public boolean addPin(Component label, ItemStack filter, boolean emptyAll) {
        // Refuses when the pin list is full or when the filter is empty without emptyAll.
        if (pins.size() >= MAX_PINS || filter.isEmpty() && !emptyAll) return false;
        pins.add(new Pin(label.copy(), ghost(filter), emptyAll));
        return true;
    }

    /**
     * Returns false for a set index out of range, an empty or inspector sample, or an expected
     * value outside 0..1.
     */
    public boolean addCase(int setIndex, ItemStack sample, int expected) {
        if (setIndex < 0 || setIndex >= sets.size() || sample.isEmpty()
                || sample.is(FilterInspector.INSPECTOR.get())
                || expected < 0 || expected > 1) return false;
        TestSet set = sets.get(setIndex);
        ItemStack copy = ghost(sample);
        // A sample with the same item and components replaces the existing case's expected value,
        // even when the set is already full. Only a new sample is limited by MAX_CASES. For
        // example, in a full set of 16, changing an existing sample's expected value succeeds,
        // while adding a new sample returns false.
        for (int i = 0; i < set.cases.size(); i++)
            if (ItemStack.isSameItemSameComponents(copy, set.cases.get(i).sample())) {
                set.cases.set(i, new TestCase(copy, expected));
                return true;
            }
        if (set.cases.size() >= MAX_CASES) return false;
        set.cases.add(new TestCase(copy, expected));
        return true;
    }
}
