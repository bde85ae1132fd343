// Stand-in for the Create Filters Anywhere addon's API: which foreign stacks are filters, and their test.
package xyz.iwolfking.createfiltersanywhere.api.core;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import xyz.iwolfking.createfiltersanywhere.CreateFiltersAnywhere;

public final class CFAFilterSelector {
    private CFAFilterSelector() { }

    public static boolean isSupportedFilterStack(ItemStack stack) {
        return stack.is(CreateFiltersAnywhere.BASIC_FILTER);
    }

    public static boolean doFilterTest(ItemStack sample, ItemStack filter) {
        for (ItemStack entry : filter.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems())
            if (ItemStack.isSameItem(entry, sample)) return true;
        return false;
    }
}
