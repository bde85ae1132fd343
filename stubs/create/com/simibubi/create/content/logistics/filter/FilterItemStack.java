// Stand-in for Create 6's FilterItemStack: the filter rules the inspector explains.
package com.simibubi.create.content.logistics.filter;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import com.sure.createextendedfilters.CreateExtendedFilters;
import com.sure.createextendedfilters.filter.ComponentExclusionHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.createmod.catnip.data.Pair;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import xyz.iwolfking.createfiltersanywhere.CreateFiltersAnywhere;

public class FilterItemStack {
    private final ItemStack filter;

    protected FilterItemStack(ItemStack filter) {
        this.filter = filter;
    }

    /**
     * The wrapper is chosen by which component the stack carries, whereas Create chooses it by the
     * stack's item, so a stack of another item with these components still gets a list or
     * attribute wrapper here.
     */
    public static FilterItemStack of(ItemStack filter) {
        if (filter.has(AllDataComponents.FILTER_ITEMS))
            return new ListFilterItemStack(filter);
        if (filter.has(AllDataComponents.ATTRIBUTE_FILTER_WHITELIST_MODE))
            return new AttributeFilterItemStack(filter);
        return new FilterItemStack(filter);
    }

    public static FilterItemStack empty() {
        return new FilterItemStack(ItemStack.EMPTY);
    }

    public ItemStack item() {
        return filter;
    }

    public boolean isEmpty() {
        return filter.isEmpty();
    }

    public boolean isFilterItem() {
        return filter.getItem() instanceof FilterItem;
    }

    public boolean test(Level level, ItemStack stack) {
        return test(level, stack, false);
    }

    public boolean test(Level level, ItemStack stack, boolean matchComponents) {
        return isEmpty() || FilterItem.testDirect(filter, stack, matchComponents);
    }

    public static class ListFilterItemStack extends FilterItemStack {
        public List<FilterItemStack> containedItems = new ArrayList<>();
        public boolean shouldRespectNBT;
        public boolean isBlacklist;

        protected ListFilterItemStack(ItemStack filter) {
            super(filter);
            filter.get(AllDataComponents.FILTER_ITEMS).nonEmptyItems().forEach(entry -> containedItems.add(of(entry)));
            shouldRespectNBT = filter.getOrDefault(AllDataComponents.FILTER_ITEMS_RESPECT_NBT, false);
            isBlacklist = filter.getOrDefault(AllDataComponents.FILTER_ITEMS_BLACKLIST, false);
        }

        @Override
        public boolean test(Level level, ItemStack stack, boolean matchComponents) {
            if (containedItems.isEmpty())
                return isBlacklist;
            // Create Filters Anywhere can make the list need all of its entries; Create Extended Filters
            // can leave components out of the comparison of a list that respects them.
            boolean all = ModList.get().isLoaded("createfiltersanywhere")
                && Boolean.TRUE.equals(item().get(CreateFiltersAnywhere.FILTER_ITEMS_MATCH_ALL));
            // Create's own list filter reads no settings from other mods, so with either of these
            // mods loaded this test can answer differently from Create's.
            Set<String> excluded = shouldRespectNBT && ModList.get().isLoaded("createextendedfilters")
                ? item().getOrDefault(CreateExtendedFilters.FILTER_EXCLUDED_COMPONENTS, Set.of()) : Set.of();
            for (FilterItemStack entry : containedItems) {
                boolean passes = excluded.isEmpty() ? entry.test(level, stack, shouldRespectNBT)
                    : ComponentExclusionHelper.matchesWithExclusions(entry.item(), stack, excluded);
                if (passes != all)
                    return all == isBlacklist;
            }
            return all != isBlacklist;
        }
    }

    public static class AttributeFilterItemStack extends FilterItemStack {
        public AttributeFilterWhitelistMode whitelistMode;
        public List<Pair<ItemAttribute, Boolean>> attributeTests = new ArrayList<>();

        protected AttributeFilterItemStack(ItemStack filter) {
            super(filter);
            whitelistMode = filter.get(AllDataComponents.ATTRIBUTE_FILTER_WHITELIST_MODE);
            for (var entry : filter.getOrDefault(AllDataComponents.ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES,
                List.<ItemAttribute.ItemAttributeEntry>of()))
                attributeTests.add(Pair.of(entry.attribute(), entry.inverted()));
        }

        @Override
        public boolean test(Level level, ItemStack stack, boolean matchComponents) {
            for (Pair<ItemAttribute, Boolean> test : attributeTests) {
                boolean holds = test.getFirst().appliesTo(stack, level) != test.getSecond();
                if (holds != (whitelistMode == AttributeFilterWhitelistMode.WHITELIST_CONJ))
                    return whitelistMode == AttributeFilterWhitelistMode.WHITELIST_DISJ;
            }
            return whitelistMode != AttributeFilterWhitelistMode.WHITELIST_DISJ;
        }
    }
}
