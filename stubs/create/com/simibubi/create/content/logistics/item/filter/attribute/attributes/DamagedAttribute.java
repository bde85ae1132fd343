// Stand-in for Create 6's "is damaged" item attribute.
package com.simibubi.create.content.logistics.item.filter.attribute.attributes;

import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record DamagedAttribute() implements ItemAttribute {
    @Override
    public boolean appliesTo(ItemStack stack, Level level) {
        return stack.isDamaged();
    }

    @Override
    public String getTranslationKey() {
        return "damaged";
    }
}
