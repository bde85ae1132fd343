// Stand-in for Create 6's FilterItem: the base of the filter items and the plain item comparison.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FilterItem extends Item {
    protected FilterItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean testDirect(ItemStack filter, ItemStack stack, boolean matchComponents) {
        return matchComponents ? ItemStack.isSameItemSameComponents(filter, stack) : ItemStack.isSameItem(filter, stack);
    }
}
