// Stand-in for Create 6's "was added by" item attribute: the item's registry namespace.
package com.simibubi.create.content.logistics.item.filter.attribute.attributes;

import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record AddedByAttribute(String modId) implements ItemAttribute {
    @Override
    public boolean appliesTo(ItemStack stack, Level level) {
        // Only the registry namespace is used here; Create asks the item for its creator mod id,
        // which an item can report differently.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && id.getNamespace().equals(modId);
    }

    @Override
    public String getTranslationKey() {
        return "added_by";
    }

    @Override
    public Object[] getTranslationParameters() {
        return new Object[] {modId};
    }
}
