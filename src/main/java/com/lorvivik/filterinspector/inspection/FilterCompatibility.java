/*
 * Answers filter questions the same way whether a filter is Create's own FilterItem or comes from
 * the optional createfiltersanywhere or createextendedfilters mods. Those mods' APIs are reached
 * only by reflection, from class and method names, and their data components are read by registry
 * id, so this code needs no compile-time link to them. selectable, matchAll and exclusions check
 * ModList first. A failure while merely checking selectability gives false, while failures of the
 * test calls come back as IllegalStateException.
 */
package com.lorvivik.filterinspector.inspection;

import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;

import java.lang.reflect.Method;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public final class FilterCompatibility {
    /**
     * Class names of the optional APIs, resolved by reflection on each call.
     */
    private static final String CFA = "xyz.iwolfking.createfiltersanywhere.api.core.CFAFilterSelector";
    private static final String EXTENDED = "com.sure.createextendedfilters.filter.ComponentExclusionHelper";

    private FilterCompatibility() {
    }

    /**
     * Create's FilterItem is always accepted. Anything else is accepted only if
     * createfiltersanywhere is loaded and its isSupportedFilterStack accepts a copy; any
     * reflection or linkage failure counts as not selectable.
     */
    public static boolean selectable(ItemStack stack) {
        if (stack.getItem() instanceof FilterItem) {
            return true;
        }
        if (!ModList.get().isLoaded("createfiltersanywhere")) {
            return false;
        }
        try {
            return (boolean) api(CFA, "isSupportedFilterStack", ItemStack.class).invoke(null, stack.copy());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * True for stacks that are usable as filters only through createfiltersanywhere.
     */
    public static boolean foreign(ItemStack stack) {
        return !(stack.getItem() instanceof FilterItem) && selectable(stack);
    }

    /**
     * Native filters test through the wrapper on a copy of the sample. Foreign ones call
     * doFilterTest with the sample first and the filter second. An exception thrown inside the
     * invoked method arrives wrapped as a ReflectiveOperationException and is rethrown as
     * IllegalStateException.
     */
    public static boolean test(FilterItemStack wrapper, Level level, ItemStack sample) {
        if (!foreign(wrapper.item())) {
            return wrapper.test(level, sample.copy());
        }
        try {
            return (boolean) api(CFA, "doFilterTest", ItemStack.class, ItemStack.class)
                    .invoke(null, sample.copy(), wrapper.item().copy());
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Filters Anywhere test API failed", error);
        }
    }

    /**
     * True only if the mod is loaded and the component holds Boolean.TRUE; a missing component or
     * type counts as false.
     */
    public static boolean matchAll(ItemStack filter) {
        return ModList.get().isLoaded("createfiltersanywhere")
                && Boolean.TRUE.equals(component(filter, "createfiltersanywhere:filter_items_match_all"));
    }

    /**
     * The component's set is copied only if every entry is a String; a missing mod, a missing
     * component or any other entry type gives an empty set.
     */
    @SuppressWarnings("unchecked")
    public static Set<String> exclusions(ItemStack filter) {
        if (!ModList.get().isLoaded("createextendedfilters")) {
            return Set.of();
        }
        Object value = component(filter, "createextendedfilters:filter_excluded_components");
        return value instanceof Set<?> set && set.stream().noneMatch(entry -> !(entry instanceof String))
                ? Set.copyOf((Set<String>) set)
                : Set.of();
    }

    /**
     * Both stacks are passed as copies, so the invoked method cannot change the caller's stacks.
     */
    public static boolean testExcluded(ItemStack reference, ItemStack sample, Set<String> excluded) {
        try {
            return (boolean) api(
                    EXTENDED,
                    "matchesWithExclusions",
                    ItemStack.class,
                    ItemStack.class,
                    Set.class
            ).invoke(null, reference.copy(), sample.copy(), excluded);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Extended Filters test API failed", error);
        }
    }

    /**
     * Gives null if the id resolves to no registered type or the stack lacks that component.
     */
    private static Object component(ItemStack stack, String id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(id));
        return type == null ? null : stack.get(type);
    }

    /**
     * Looks up a public method by class name on every call. Callers invoke it with a null
     * receiver, so the methods named must be static.
     */
    private static Method api(String owner, String name, Class<?>... parameters)
            throws ReflectiveOperationException {
        return Class.forName(owner).getMethod(name, parameters);
    }
}
