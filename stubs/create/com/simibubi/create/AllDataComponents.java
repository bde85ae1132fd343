// Stand-in for Create 6's data components: the settings a filter item carries.
package com.simibubi.create;

import com.mojang.serialization.Codec;
import com.simibubi.create.content.logistics.filter.AttributeFilterWhitelistMode;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemContainerContents;

public class AllDataComponents {
    public static final DataComponentType<ItemContainerContents> FILTER_ITEMS =
        register("filter_items", ItemContainerContents.CODEC);
    public static final DataComponentType<Boolean> FILTER_ITEMS_RESPECT_NBT =
        register("filter_items_respect_nbt", Codec.BOOL);
    public static final DataComponentType<Boolean> FILTER_ITEMS_BLACKLIST =
        register("filter_items_blacklist", Codec.BOOL);
    public static final DataComponentType<AttributeFilterWhitelistMode> ATTRIBUTE_FILTER_WHITELIST_MODE =
        register("attribute_filter_whitelist_mode",
            Codec.STRING.xmap(AttributeFilterWhitelistMode::valueOf, AttributeFilterWhitelistMode::name));
    public static final DataComponentType<List<ItemAttribute.ItemAttributeEntry>> ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES =
        register("attribute_filter_matched_attributes", ItemAttribute.ItemAttributeEntry.CODEC.listOf());

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "create:" + name, new DataComponentType<>(codec));
    }
}
