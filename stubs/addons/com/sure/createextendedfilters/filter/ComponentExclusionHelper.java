// Stand-in for the Create Extended Filters addon's comparison: same item and same components but the excluded ones.
package com.sure.createextendedfilters.filter;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class ComponentExclusionHelper {
    private ComponentExclusionHelper() { }

    public static boolean matchesWithExclusions(ItemStack reference, ItemStack sample, Set<String> excluded) {
        if (!ItemStack.isSameItem(reference, sample)) return false;
        Set<DataComponentType<?>> types = new HashSet<>();
        reference.getComponents().forEach(component -> types.add(component.type()));
        sample.getComponents().forEach(component -> types.add(component.type()));
        for (DataComponentType<?> type : types) {
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            Object left = reference.get(type), right = sample.get(type);
            if (excluded.contains(id)) continue;
            if (left instanceof CustomData || right instanceof CustomData) {
                if (!strip(left, id, excluded).equals(strip(right, id, excluded))) return false;
            } else if (!Objects.equals(left, right)) return false;
        }
        return true;
    }

    private static CompoundTag strip(Object data, String id, Set<String> excluded) {
        CompoundTag tag = data instanceof CustomData custom ? custom.copyTag() : new CompoundTag();
        for (String path : excluded) {
            if (!path.startsWith(id + "|")) continue;
            String[] keys = path.substring(id.length() + 1).split("/");
            CompoundTag parent = tag;
            for (int i = 0; i < keys.length - 1 && parent != null; i++)
                parent = parent.get(keys[i]) instanceof CompoundTag child ? child : null;
            if (parent != null) parent.remove(keys[keys.length - 1]);
        }
        return tag;
    }
}
