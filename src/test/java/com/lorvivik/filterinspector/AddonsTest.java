/*
 * Checks how the inspector handles filters changed by the Create Filters Anywhere and Create
 * Extended Filters addons. Tests either drive the inspector screen by clicking inventory slots or
 * flatten an explanation with trace and compare the strings. In the expected lists, kind 1 marks a
 * row that holds, 2 a row that fails and 0 a note.
 */
package com.lorvivik.filterinspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.simibubi.create.AllDataComponents;
import com.sure.createextendedfilters.CreateExtendedFilters;

import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.Test;

import xyz.iwolfking.createfiltersanywhere.CreateFiltersAnywhere;

class AddonsTest
{
    /**
     * The addon classes passed here are what make their filters and settings take effect;
     * InspectTest's world leaves them out and expects the same settings to do nothing.
     */
    private final TestWorld world = new TestWorld(CreateFiltersAnywhere.class, CreateExtendedFilters.class);

    /**
     * Turns each report row into its numeric kind, a space and the label text, so whole
     * explanations compare as string lists.
     */
    private List<String> trace(ItemStack filter, ItemStack sample)
    {
        return FilterExplanation.prepare(filter).explain(world.level, sample).rows().stream()
                .map(row -> row.kind() + " " + row.label().getString()).toList();
    }

    /**
     * Two custom-data keys, so one test can exclude "owner" from the comparison while "level"
     * still counts.
     */
    private static ItemStack sword(int damage, String owner, int level)
    {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.DAMAGE, damage);
        CompoundTag tag = new CompoundTag();
        tag.putString("owner", owner);
        tag.putInt("level", level);
        sword.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return sword;
    }

    @Test
    void aForeignFilterAndAMatchAllListAreSelectableAndExplainedOnTheScreen()
    {
        ItemStack basic = new ItemStack(CreateFiltersAnywhere.BASIC_FILTER);
        basic.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND))));
        ItemStack all = TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK));
        all.set(CreateFiltersAnywhere.FILTER_ITEMS_MATCH_ALL, true);
        world.player.getInventory().setItem(9, basic);
        world.player.getInventory().setItem(10, new ItemStack(Items.DIAMOND));
        world.player.getInventory().setItem(11, all);
        world.useInAir();
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        assertTrue(world.screen().getMenu().filter().is(CreateFiltersAnywhere.BASIC_FILTER));
        world.shows("Accepted", "[+] Basic Filter", "Filter from Create Filters Anywhere: only", "its verdict is known");

        // Clicking a second filter item replaces the filter; with match-all set, the diamond fails
        // the allow list because the stick entry does not match it.
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        world.shows("Rejected", "[-] Allow list (all entries must match)", "[+] Diamond", "[-] Stick");
        // Only the local stack changes, so this check runs through trace rather than the screen.
        // As a deny list needing all entries, the diamond passes: the stick entry fails, so the
        // list as a whole does not match.
        all.set(AllDataComponents.FILTER_ITEMS_BLACKLIST, true);
        assertEquals(List.of("1 Deny list (all entries must match)", "0 Components are ignored", "1 Diamond", "2 Stick"),
                trace(all, new ItemStack(Items.DIAMOND)));
    }

    @Test
    void exclusionsAreListedAndTheirDifferencesIgnoredButAMatchAllListWithExclusionsConflicts()
    {
        // An allow list that compares components, holding a sword with damage 0, owner "alex" and
        // level 1.
        ItemStack filter = TestWorld.listFilter(false, true, sword(0, "alex", 1));
        filter.set(CreateExtendedFilters.FILTER_EXCLUDED_COMPONENTS, Set.of("minecraft:damage", "minecraft:custom_data|owner"));
        List<String> kept = trace(filter, sword(5, "sam", 1));
        // Set.of has no fixed order, yet the exclusions are expected in sorted order, custom_data
        // before damage.
        assertEquals(List.of("1 Allow list", "0 Components must match", "0 Some components are excluded from the comparison",
                "0 Excluded: minecraft:custom_data|owner", "0 Excluded: minecraft:damage", "1 Diamond Sword"), kept.subList(0, 6));
        assertTrue(kept.containsAll(List.of("0 Damage: 0 -> 5 (ignored)", "0 Custom data / owner: \"alex\" -> \"sam\" (ignored)")), kept::toString);
        // Level is not excluded, so changing it turns the entry and the verdict to 2 even though
        // damage and owner differ too.
        List<String> changed = trace(filter, sword(5, "sam", 2));
        assertTrue(changed.containsAll(List.of("2 Allow list", "2 Diamond Sword", "2 Custom data / level: 1 -> 2")), changed::toString);
        // A plain sword has no custom data, so the owner shows as absent and is still ignored.
        List<String> absent = trace(filter, new ItemStack(Items.DIAMOND_SWORD));
        assertTrue(absent.contains("0 Custom data / owner: \"alex\" -> absent (ignored)"), absent::toString);

        // With match-all also set, the entries are not explained; only the conflict note follows
        // the header.
        filter.set(CreateFiltersAnywhere.FILTER_ITEMS_MATCH_ALL, true);
        assertEquals(List.of("1 List changed by two addons", "0 Components must match",
                "0 Match-all and component exclusions are both set; the entries cannot be explained"), trace(filter, sword(5, "sam", 1)));
    }
}
