/*
 * Turns the data-component differences between two stacks of the same item into indented report
 * rows. append takes the union of component ids on both stacks in sorted order and skips equal
 * values. For each difference, it decides whether the filter ignores it, then either shows text
 * values directly or encodes both values to NBT and lets walk emit one row for each differing
 * leaf. A Budget object is shared across the recursion and carries the row list, indent and
 * exclusion state. It caps the rows from one call and keeps the shared list below
 * FilterExplanation.MAX_ROWS, and a closing note marks output that was cut short.
 */
package com.lorvivik.filterinspector.inspection;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class ComponentDifferences {
    /**
     * Most rows one append call may add.
     */
    private static final int LIMIT = 24;
    /**
     * Longest rendered value, in characters, before it is cut and "..." is added.
     */
    private static final int VALUE_LIMIT = 160;
    /**
     * Deepest nesting walk will open; compounds or lists below this are shown as one whole-value
     * row.
     */
    private static final int DEPTH_LIMIT = 8;

    private ComponentDifferences() {
    }

    /**
     * depth is the indent given to every row added; compared=false reports each difference as
     * informational; excluded holds component ids, or "id|path" field paths, that the filter
     * leaves out.
     */
    public static void append(
            Level level,
            ItemStack reference,
            ItemStack sample,
            boolean compared,
            Set<String> excluded,
            int depth,
            List<InspectionReport.Row> rows
    ) {
        // Different items give no rows at all; only data differences between the same item are
        // described.
        if (!ItemStack.isSameItem(reference, sample)) {
            return;
        }
        // A TreeSet removes ids present on both stacks and sorts them, so rows come out in the
        // same order whatever order the component maps have.
        TreeSet<ResourceLocation> ids = new TreeSet<>();
        reference.getComponents()
                .forEach(component -> ids.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(component.type())));
        sample.getComponents()
                .forEach(component -> ids.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(component.type())));

        Budget budget = new Budget(rows, depth, compared, excluded);
        for (ResourceLocation id : ids) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
            // get returns null for a component a stack lacks, so a component on only one side
            // counts as a difference against null.
            Object refValue = reference.get(type);
            Object sampleValue = sample.get(type);
            if (Objects.equals(refValue, sampleValue)) {
                continue;
            }

            // The whole component is ignored up front when nothing is being compared or its id is
            // listed as excluded.
            budget.ignoreComponent = !compared || excluded.contains(id.toString());
            // When exclusions exist but do not name this id, a copy of the reference with only
            // this component swapped to the sample's value is tested against the reference. If the
            // exclusion-aware test still matches, the difference is one the filter ignores.
            if (compared && !excluded.isEmpty() && !budget.ignoreComponent) {
                ItemStack isolated = reference.copy();
                replace(isolated, type, sampleValue);
                budget.ignoreComponent = FilterCompatibility.testExcluded(reference, isolated, excluded);
            }

            String path = id.toString();
            // If either value is a text Component, both plain strings go in one row, unless both
            // are Components with equal strings (for example, only styling differs); those fall
            // through to the NBT comparison.
            if ((refValue instanceof Component || sampleValue instanceof Component)
                    && !(refValue instanceof Component left && sampleValue instanceof Component right
                    && left.getString().equals(right.getString()))) {
                budget.add(path, value(refValue), value(sampleValue), friendly(id));
            } else {
                Tag left = encode(level, type, refValue);
                Tag right = encode(level, type, sampleValue);
                // If a value that exists cannot be encoded, a single "value unavailable" row
                // replaces the walk; a missing value still shows as absent.
                if ((left == null && refValue != null) || (right == null && sampleValue != null)) {
                    budget.add(path, refValue == null ? absent() : text("value_unavailable"),
                            sampleValue == null ? absent() : text("value_unavailable"), friendly(id));
                } else {
                    // Custom data turns on nested exclusion paths, so its fields get "id|path"
                    // keys that can match field-level exclusions.
                    walk(left, right, path, "", friendly(id), refValue instanceof CustomData
                            || sampleValue instanceof CustomData, 0, budget);
                }
            }
            // Stopping once the budget is spent saves encoding the remaining components.
            if (budget.limited()) {
                break;
            }
        }
        if (budget.limited()) {
            budget.limitNote();
        }
    }

    /**
     * Recursively compares two tags and adds a row for each differing leaf; a null tag means that
     * side lacks the value.
     */
    private static void walk(
            Tag left,
            Tag right,
            String component,
            String path,
            Component label,
            boolean nestedExclusions,
            int depth,
            Budget budget
    ) {
        // Equal subtrees add nothing, and once the budget is spent the recursion unwinds without
        // adding rows.
        if (Objects.equals(left, right) || budget.limited()) {
            return;
        }
        // A missing side is treated as an empty compound, so the other side's keys still get
        // compared. Example: {a:1,b:2} against {a:1,c:3} skips a, adds b as 2 vs absent, and adds
        // c as absent vs 3.
        if (depth < DEPTH_LIMIT && (left instanceof CompoundTag || left == null)
                && (right instanceof CompoundTag || right == null)) {
            CompoundTag leftCompound = left instanceof CompoundTag tag ? tag : new CompoundTag();
            CompoundTag rightCompound = right instanceof CompoundTag tag ? tag : new CompoundTag();
            TreeSet<String> keys = new TreeSet<>(leftCompound.getAllKeys());
            keys.addAll(rightCompound.getAllKeys());
            // No keys means one side is missing and the other is an empty compound, which gives a
            // single row such as absent vs {}.
            if (keys.isEmpty()) {
                budget.add(component + (nestedExclusions && !path.isEmpty() ? "|" + path : ""),
                        value(left), value(right), label.copy().append(path.isEmpty() ? "" : " / " + path));
                return;
            }
            for (String key : keys) {
                walk(
                        leftCompound.get(key),
                        rightCompound.get(key),
                        component,
                        path.isEmpty() ? key : path + "/" + key,
                        label,
                        nestedExclusions && !key.contains("/"),
                        depth + 1,
                        budget
                );
                if (budget.limited()) {
                    return;
                }
            }
        } else if (depth < DEPTH_LIMIT && left instanceof ListTag leftList && right instanceof ListTag rightList) {
            for (int index = 0; index < Math.max(leftList.size(), rightList.size()) && !budget.limited(); index++) {
                walk(
                        index < leftList.size() ? leftList.get(index) : null,
                        index < rightList.size() ? rightList.get(index) : null,
                        component,
                        path + "/[" + index + "]",
                        label,
                        false,
                        depth + 1,
                        budget
                );
            }
        } else {
            // Leaves, mismatched tag kinds and anything at DEPTH_LIMIT end up here; the label gets
            // " / path" when the value sits below the component's root.
            Component fieldLabel = label.copy();
            if (!path.isEmpty()) {
                fieldLabel = fieldLabel.copy().append(" / " + path);
            }
            budget.add(nestedExclusions && !path.isEmpty() ? component + "|" + path : component,
                    value(left), value(right), fieldLabel);
        }
    }

    /**
     * A null value removes the component, so the copy mirrors a sample that lacks it. The
     * unchecked cast is needed because the type's value type is only known as a wildcard.
     */
    @SuppressWarnings("unchecked")
    private static void replace(ItemStack stack, DataComponentType<?> type, Object value) {
        if (value == null) {
            stack.remove(type);
        } else {
            stack.set((DataComponentType<Object>) type, value);
        }
    }

    /**
     * Custom data is taken as a copy of its raw tag. Other values go through the component's codec
     * with registry-aware NBT ops, so registry references can be written. A missing codec, an
     * error result or a thrown error (deep recursion included) all give null.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Tag encode(Level level, DataComponentType<?> type, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof CustomData customData) {
            return customData.copyTag();
        }
        try {
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec == null) {
                return null;
            }
            return codec.encodeStart(
                    RegistryOps.create(NbtOps.INSTANCE, level.registryAccess()),
                    value
            ).result().orElse(null);
        } catch (RuntimeException | LinkageError | StackOverflowError ignored) {
            return null;
        }
    }

    /**
     * A few vanilla ids get their own translation key and all others share "component". The id is
     * always passed as the argument.
     */
    private static Component friendly(ResourceLocation id) {
        String key = switch (id.toString()) {
            case "minecraft:damage" -> "damage";
            case "minecraft:custom_name" -> "name";
            case "minecraft:stored_enchantments", "minecraft:enchantments" -> "enchantments";
            case "minecraft:container", "minecraft:bundle_contents", "minecraft:charged_projectiles" -> "contents";
            case "minecraft:custom_data" -> "custom_data";
            default -> "component";
        };
        return Component.translatable("inspection.filterinspector.data_" + key, id.toString());
    }

    /**
     * Line breaks become spaces so the value stays on one row. A 200-character value keeps its
     * first 160 characters plus "...", 163 in all.
     */
    private static Component value(Object value) {
        if (value == null) {
            return absent();
        }
        String text = value instanceof Component component
                ? component.getString()
                : value.toString();
        text = text.replace('\n', ' ').replace('\r', ' ');
        if (text.length() > VALUE_LIMIT) {
            text = text.substring(0, VALUE_LIMIT) + "...";
        }
        return Component.literal(text);
    }

    private static Component absent() {
        return Component.translatable("inspection.filterinspector.absent");
    }

    private static Component text(String key) {
        return Component.translatable("inspection.filterinspector." + key);
    }

    /**
     * Mutable state for one append call. append resets ignoreComponent for each component before
     * any rows for it are added.
     */
    private static final class Budget {
        final List<InspectionReport.Row> rows;
        final int depth;
        final boolean compared;
        final Set<String> excluded;
        boolean ignoreComponent;
        int added;

        Budget(List<InspectionReport.Row> rows, int depth, boolean compared, Set<String> excluded) {
            this.rows = rows;
            this.depth = depth;
            this.compared = compared;
            this.excluded = excluded;
        }

        boolean limited() {
            // Limited after 24 rows from this call, or once the shared list reaches one below
            // MAX_ROWS, which keeps a slot free for limitNote.
            return added >= LIMIT || rows.size() >= FilterExplanation.MAX_ROWS - 1;
        }

        void add(String path, Component before, Component after, Component label) {
            if (limited()) {
                return;
            }
            // Paths may carry a nested field after '|'; the part before it is the component id.
            int separator = path.indexOf('|');
            String component = separator < 0 ? path : path.substring(0, separator);
            // A row is ignored if the whole component is, if nothing is compared, if its id is
            // excluded, or if its full path equals an excluded entry or lies under one. For
            // example, "minecraft:custom_data|foo" covers "minecraft:custom_data|foo/bar".
            boolean ignored = ignoreComponent || !compared || excluded.contains(component)
                    || excluded.stream().anyMatch(prefix -> path.equals(prefix) || path.startsWith(prefix + "/"));
            // An ignored difference becomes an INFO row with the "ignored" wording; anything else
            // is a MISS row. Both pass the label, before and after values as arguments.
            rows.add(new InspectionReport.Row(
                    depth,
                    ignored ? InspectionReport.Row.INFO : InspectionReport.Row.MISS,
                    Component.translatable(ignored ? "inspection.filterinspector.data_ignored"
                            : "inspection.filterinspector.data_difference", label, before, after)
            ));
            added++;
        }

        void limitNote() {
            // The note is added only if the list has not already reached MAX_ROWS.
            if (rows.size() < FilterExplanation.MAX_ROWS) {
                rows.add(new InspectionReport.Row(depth, InspectionReport.Row.INFO, text("data_limit")));
            }
        }
    }
}
