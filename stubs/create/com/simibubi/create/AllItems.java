// Stand-in for Create 6's item registry: the list filter and the attribute filter.
package com.simibubi.create;

import com.simibubi.create.content.logistics.filter.AttributeFilterItem;
import com.simibubi.create.content.logistics.filter.ListFilterItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ListFilterItem FILTER =
        Registry.register(BuiltInRegistries.ITEM, "create:filter", new ListFilterItem(new Item.Properties()));
    public static final AttributeFilterItem ATTRIBUTE_FILTER =
        Registry.register(BuiltInRegistries.ITEM, "create:attribute_filter", new AttributeFilterItem(new Item.Properties()));
}
