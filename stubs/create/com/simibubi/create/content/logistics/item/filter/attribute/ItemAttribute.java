// Stand-in for Create 6's ItemAttribute: one rule of an attribute filter, saved as an entry.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.Codec;
import com.simibubi.create.content.logistics.item.filter.attribute.attributes.AddedByAttribute;
import com.simibubi.create.content.logistics.item.filter.attribute.attributes.DamagedAttribute;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface ItemAttribute {
    boolean appliesTo(ItemStack stack, Level level);

    String getTranslationKey();

    default Object[] getTranslationParameters() {
        return new Object[0];
    }

    record ItemAttributeEntry(ItemAttribute attribute, boolean inverted) {
        public static final Codec<ItemAttributeEntry> CODEC = Codec.of(entry -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("type", entry.attribute.getTranslationKey());
            Object[] parameters = entry.attribute.getTranslationParameters();
            if (parameters.length > 0)
                tag.putString("value", parameters[0].toString());
            tag.putBoolean("inverted", entry.inverted);
            return tag;
        }, tag -> {
            CompoundTag compound = (CompoundTag) tag;
            // Only the damaged and added_by types decode here, and any other type throws, while
            // Create registers many more attribute types.
            ItemAttribute attribute = switch (compound.getString("type")) {
                case "damaged" -> new DamagedAttribute();
                case "added_by" -> new AddedByAttribute(compound.getString("value"));
                default -> throw new IllegalArgumentException("Unknown item attribute: " + compound.getString("type"));
            };
            return new ItemAttributeEntry(attribute, compound.getBoolean("inverted"));
        });
    }
}
