/*
 * Drives the inspector item end to end in a world without the addons: used on filtering blocks,
 * containers and in the air, choosing filter and samples by slot clicks, pinning, and explaining
 * list, attribute, plain and unreadable filters. Screen checks go through world.shows and
 * world.text; explanation checks flatten rows with trace into "kind label" strings, where 1 marks
 * a row that holds, 2 one that fails and 0 a note. From the expected labels, listFilter's first
 * flag makes a deny list and its second makes components count.
 */
package com.lorvivik.filterinspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.logistics.filter.AttributeFilterWhitelistMode;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute.ItemAttributeEntry;
import com.simibubi.create.content.logistics.item.filter.attribute.attributes.AddedByAttribute;
import com.simibubi.create.content.logistics.item.filter.attribute.attributes.DamagedAttribute;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.SidedFilteringBehaviour;
import com.sure.createextendedfilters.CreateExtendedFilters;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.LockCode;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;

import xyz.iwolfking.createfiltersanywhere.CreateFiltersAnywhere;

class InspectTest
{
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final TestWorld world = new TestWorld();

    private static List<String> trace(ItemStack filter, ItemStack sample, TestWorld world)
    {
        InspectionReport report = FilterExplanation.prepare(filter).explain(world.level, sample);
        return report.rows().stream().map(row -> row.kind() + " " + row.label().getString()).toList();
    }

    @Test
    void inspectingAFilteringBlockExplainsItsFilterForTheClickedSample()
    {
        // Inventory slots 9 and 10 appear in the menu as PLAYER_START and PLAYER_START + 1.
        world.chute(POS, TestWorld.listFilter(false, false, new ItemStack(Items.IRON_INGOT)));
        world.player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT, 5));
        world.player.getInventory().setItem(10, new ItemStack(Items.GOLD_INGOT));
        // Using the item on the chute's north face opens the menu with the installed filter
        // already chosen, so only a sample is asked for.
        assertEquals(InteractionResult.CONSUME, world.useOn(POS, Direction.NORTH));
        world.shows("Installed", "Choose a sample item", "Smart Chute (north)", "1/3");

        // Gold is tried first and rejected; clicking the stack of five iron ingots then switches
        // to an accepted sample.
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        List<String> screen = world.text();
        assertTrue(screen.containsAll(List.of("Rejected", "Gold Ingot", "[-] Allow list", "Components are ignored", "[-] Iron Ingot")), screen::toString);
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        world.shows("Accepted", "[+] Allow list", "[+] Iron Ingot");
        // slotVerdict judges each player slot against the filter on its own: the gold slot reads
        // REJECTED while iron is the chosen sample.
        assertEquals(InspectionReport.ACCEPTED, world.screen().getMenu().slotVerdict(InspectorMenu.PLAYER_START));
        assertEquals(InspectionReport.REJECTED, world.screen().getMenu().slotVerdict(InspectorMenu.PLAYER_START + 1));
    }

    @Test
    void usingInTheAirChoosesTheFilterHeldInTheOtherHand()
    {
        // Used in the air, the inspector takes the filter from the other hand; the stack must come
        // through with equal components.
        ItemStack filter = TestWorld.listFilter(true, false, new ItemStack(Items.DIAMOND));
        world.player.setItemInHand(InteractionHand.OFF_HAND, filter);
        world.useInAir();
        assertTrue(ItemStack.isSameItemSameComponents(filter, world.screen().getMenu().filter()));
        world.shows("Choose a sample item");
    }

    @Test
    void openingOnAContainerPreviewsItsStoragePageByPage()
    {
        world.level.setBlockAndUpdate(POS, Blocks.CHEST.defaultBlockState());
        // A 54-slot container block entity at the chest's position, filled at slots 0 and 40 so
        // its contents span two pages.
        BaseContainerBlockEntity crate = new BaseContainerBlockEntity(POS, Blocks.CHEST.defaultBlockState(), 54) { };
        crate.setItem(0, new ItemStack(Items.DIAMOND, 3));
        crate.setItem(40, new ItemStack(Items.STICK, 7));
        world.level.setBlockEntity(crate);
        world.useOn(POS, Direction.UP);
        InspectorMenu client = world.screen().getMenu();
        assertTrue(client.storageView);
        world.shows("Chest contents", "1/2");
        assertTrue(client.getSlot(InspectorMenu.STORAGE_START).getItem().is(Items.DIAMOND));

        // Clicking at (288, 228) moves to page index 1, where slot 40 shows as STORAGE_START + 4,
        // so the first page holds 36 slots (40 - 36 = 4); (268, 228) goes back, and "Your
        // inventory" leaves the storage view.
        world.clickAt(288, 228);
        assertEquals(1, client.page());
        world.shows("2/2");
        assertEquals(7, client.getSlot(InspectorMenu.STORAGE_START + 4).getItem().getCount());
        world.clickAt(268, 228);
        assertEquals(0, client.page());
        world.click("Your inventory");
        assertFalse(client.storageView);
    }

    @Test
    void aLockedContainerOrTheLockedOtherHalfOfADoubleChestRefuses()
    {
        // A locked single chest makes the use FAIL and no screen opens.
        world.chest(POS, ChestType.SINGLE).lockKey = new LockCode("secret");
        assertEquals(InteractionResult.FAIL, world.useOn(POS, Direction.UP));
        assertNull(Minecraft.getInstance().screen);

        // The single chest becomes the left half of a double chest whose right half, one block
        // east, carries the lock; the unlocked half still refuses.
        world.chest(POS, ChestType.LEFT);
        world.chest(POS.relative(Direction.EAST), ChestType.RIGHT).lockKey = new LockCode("secret");
        assertEquals(InteractionResult.FAIL, world.useOn(POS, Direction.UP));
        assertNull(world.player.containerMenu);

        // Naming the held item after the key lets the use through, as vanilla's LockCode checks an
        // item's custom name.
        world.player.getMainHandItem().set(DataComponents.CUSTOM_NAME, Component.literal("secret"));
        assertEquals(InteractionResult.CONSUME, world.useOn(POS, Direction.UP));
        world.shows("Chest contents");
    }

    @Test
    void shiftUsingAFilteringBlockPinsItsFilterUpToTheLimit()
    {
        world.chute(POS, TestWorld.listFilter(false, false, new ItemStack(Items.IRON_INGOT)));
        // With shift held, using the item pins the block's filter instead of opening a menu.
        world.player.setShiftKeyDown(true);
        // The same chute is pinned MAX_PINS times; the size check below shows each repeat is kept
        // as its own pin and that the limit is 8.
        for (int i = 0; i < InspectorMemory.MAX_PINS; i++) world.useOn(POS, Direction.NORTH);
        assertNull(world.player.containerMenu);
        // The pin message names the block, the clicked face and the position.
        assertEquals("Pinned Smart Chute (north) 0, 64, 0", Minecraft.getInstance().player.messages.getFirst().getString());
        world.useOn(POS, Direction.NORTH);
        assertEquals("No room for more pins", Minecraft.getInstance().player.messages.getLast().getString());
        assertEquals(8, InspectorMemory.read(world.player.getMainHandItem(), world.level.registryAccess()).pins.size());

        // A component type registered with a null codec; a chute filter carrying it is refused
        // when pinned, with the message checked last.
        DataComponentType<String> unsaved = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "test:unsaved", new DataComponentType<>(null));
        ItemStack odd = new ItemStack(Items.STICK);
        odd.set(unsaved, "kept in memory only");
        world.chute(POS.relative(Direction.UP), odd);
        world.useOn(POS.relative(Direction.UP), Direction.NORTH);
        assertEquals("This item cannot be saved", Minecraft.getInstance().player.messages.getLast().getString());
    }

    @Test
    void installedFiltersCarryTheirNotesAndSidedBlocksTheClickedFace()
    {
        // A plain iron ingot as the installed filter, made inactive and marked as a recipe filter;
        // both show as notes under the explanation.
        world.chute(POS, new ItemStack(Items.IRON_INGOT)).onlyActiveWhen(() -> false).forRecipes();
        world.player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT));
        world.useOn(POS, Direction.NORTH);
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        world.shows("[+] Iron Ingot", "This filter is inactive", "This is a recipe filter");

        BlockPos tunnel = POS.relative(Direction.WEST);
        world.level.setBlockAndUpdate(tunnel, AllBlocks.BRASS_TUNNEL.defaultBlockState());
        SmartBlockEntity entity = new SmartBlockEntity(tunnel, AllBlocks.BRASS_TUNNEL.defaultBlockState());
        // The tunnel filters only on its south side.
        SidedFilteringBehaviour sided = new SidedFilteringBehaviour(entity, side -> side == Direction.SOUTH);
        entity.attachBehaviourLate(sided);
        world.level.setBlockEntity(entity);
        world.useOn(tunnel, Direction.SOUTH);
        assertTrue(world.screen().getMenu().isInstalled());
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        // The south face has a filtering slot holding nothing, which still counts as installed and
        // lets everything through.
        world.shows("Brass Tunnel (south)", "Accepted", "No filter installed: everything passes");
        // East is not a filtering side, so the same block opens without an installed filter.
        world.useOn(tunnel, Direction.EAST);
        assertFalse(world.screen().getMenu().isInstalled());
    }

    @Test
    void clicksChooseFilterAndSamplesAndTheViewCyclesTheVerdicts()
    {
        ItemStack filter = TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND));
        world.player.getInventory().setItem(9, filter);
        world.player.getInventory().setItem(10, new ItemStack(Items.DIAMOND));
        world.player.getInventory().setItem(11, new ItemStack(Items.STICK));
        world.useInAir();
        world.clickSlot(InspectorMenu.PLAYER_START, true);
        InspectorMenu client = world.screen().getMenu();
        assertTrue(client.filter().is(AllItems.FILTER));
        // The first sample click fills sample A; after the "Sample B" button the next click fills
        // sample B.
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        world.click("Sample B");
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        assertTrue(client.sample().is(Items.DIAMOND) && client.sampleB().is(Items.STICK));
        world.shows("Accepted", "Rejected", "[+] Diamond", "[-] Diamond");

        // The view button is clicked under its successive labels All, Accepted and Rejected. After
        // the first click only the accepted diamond's slot stays active; after the third the
        // rejected stick's slot is active again.
        world.click("All");
        assertTrue(client.getSlot(InspectorMenu.PLAYER_START + 1).isActive());
        assertFalse(client.getSlot(InspectorMenu.PLAYER_START + 2).isActive());
        world.click("Accepted");
        world.click("Rejected");
        assertTrue(client.getSlot(InspectorMenu.PLAYER_START + 2).isActive());

        // Menu slot 2 holds sample B and slot 0 the filter; clicking either empties it.
        world.clickSlot(2, false);
        assertTrue(client.sampleB().isEmpty());
        world.clickSlot(0, false);
        assertTrue(client.filter().isEmpty());
        world.shows("Choose a filter");
    }

    @Test
    void withoutTheAddonsOnlyCreatesFiltersAreSelectableAndTheirSettingsDoNothing()
    {
        // Without the addons the Basic Filter is no filter: clicking it leaves the filter empty
        // and makes it the sample.
        ItemStack basic = new ItemStack(CreateFiltersAnywhere.BASIC_FILTER);
        ItemStack all = TestWorld.listFilter(false, true, new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK));
        all.set(CreateFiltersAnywhere.FILTER_ITEMS_MATCH_ALL, true);
        all.set(CreateExtendedFilters.FILTER_EXCLUDED_COMPONENTS, Set.of("minecraft:damage"));
        world.player.getInventory().setItem(9, basic);
        world.player.getInventory().setItem(10, all);
        world.useInAir();
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        assertTrue(world.screen().getMenu().filter().isEmpty() && world.screen().getMenu().sample().is(CreateFiltersAnywhere.BASIC_FILTER));
        // Match-all and the exclusions are ignored, so this reads as a plain allow list that
        // compares components, and the diamond entry lets it accept.
        assertEquals(List.of("1 Allow list", "0 Components must match", "1 Diamond", "2 Stick"), trace(all, new ItemStack(Items.DIAMOND), world));
    }

    @Test
    void listFiltersExplainAllowDenyAndComponentDifferences()
    {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD), worn = sword.copy();
        worn.set(DataComponents.DAMAGE, 5);
        // Comparing components, the worn sword fails the allow list on damage alone.
        assertEquals(List.of("2 Allow list", "0 Components must match", "2 Diamond Sword", "2 Same item, but its components differ",
                        "2 Damage: 0 -> 5"), trace(TestWorld.listFilter(false, true, sword), worn, world));
        // Ignoring components, the worn sword matches the deny entry and is rejected; its damage
        // change is marked as ignored.
        assertEquals(List.of("2 Deny list", "0 Components are ignored", "1 Diamond Sword", "0 Damage: 0 -> 5 (ignored)"),
                trace(TestWorld.listFilter(true, false, sword), worn, world));
        // A deny list with no entries accepts everything.
        assertEquals(List.of("1 Deny list", "0 Components are ignored", "0 Empty deny list: everything passes"),
                trace(TestWorld.listFilter(true, false), worn, world));
        // The worn sword is not a stick, so the inner deny list passes it, which makes it match
        // the outer allow list's only entry.
        ItemStack nested = TestWorld.listFilter(false, false, TestWorld.listFilter(true, false, new ItemStack(Items.STICK)));
        assertEquals(List.of("1 Allow list", "0 Components are ignored", "1 Deny list", "0 Components are ignored", "2 Stick"),
                trace(nested, worn, world));
    }

    @Test
    void attributeFiltersExplainEachAttributeInEachMode()
    {
        ItemStack worn = new ItemStack(Items.DIAMOND_SWORD);
        worn.set(DataComponents.DAMAGE, 5);
        ItemAttributeEntry damaged = new ItemAttributeEntry(new DamagedAttribute(), false);
        ItemAttributeEntry notCreate = new ItemAttributeEntry(new AddedByAttribute("create"), true);
        ItemAttributeEntry fromCreate = new ItemAttributeEntry(new AddedByAttribute("create"), false);
        // Any-attribute mode accepts on the damage match although the sword is not added by
        // create.
        assertEquals(List.of("1 Attribute filter: any attribute", "1 is damaged", "2 was added by create"),
                trace(TestWorld.attributeFilter(AttributeFilterWhitelistMode.WHITELIST_DISJ, damaged, fromCreate), worn, world));
        // The inverted entry holds for a vanilla sword, so all-attributes mode accepts too.
        assertEquals(List.of("1 Attribute filter: all attributes", "1 is damaged", "1 was not added by create"),
                trace(TestWorld.attributeFilter(AttributeFilterWhitelistMode.WHITELIST_CONJ, damaged, notCreate), worn, world));
        // Deny mode rejects on the damage match; with no attributes set it accepts.
        assertEquals(List.of("2 Attribute filter: deny", "1 is damaged"),
                trace(TestWorld.attributeFilter(AttributeFilterWhitelistMode.BLACKLIST, damaged), worn, world));
        assertEquals(List.of("1 Attribute filter: deny", "0 No attributes set"),
                trace(TestWorld.attributeFilter(AttributeFilterWhitelistMode.BLACKLIST), worn, world));
    }

    @Test
    void unconfiguredInvalidEmptyAndPlainFiltersSayWhatTheyAre()
    {
        ItemStack stick = new ItemStack(Items.STICK);
        // A filter item with nothing set only matches itself, so the stick is rejected.
        assertEquals(List.of("2 List Filter", "0 Unconfigured filter: only matches itself"), trace(new ItemStack(AllItems.FILTER), stick, world));
        // A plain item used as a filter explains as one row for that item.
        assertEquals(List.of("1 Stick"), trace(stick, stick, world));
        assertEquals(List.of("0 Choose a filter"), trace(ItemStack.EMPTY, stick, world));
        assertEquals(List.of("0 Choose a sample item"), trace(stick, ItemStack.EMPTY, world));
        // An installed slot with no filter accepts any sample.
        assertEquals(InspectionReport.ACCEPTED, FilterExplanation.prepareEmptyInstalled().explain(world.level, stick).verdict());

        ItemStack deep = new ItemStack(AllItems.FILTER);
        // The loop wraps MAX_DEPTH + 2 filters around an unconfigured one, nesting past MAX_DEPTH,
        // so the whole filter is reported as unreadable.
        for (int i = 0; i <= FilterExplanation.MAX_DEPTH + 1; i++)
        {
            ItemStack outer = new ItemStack(AllItems.FILTER);
            outer.set(AllDataComponents.FILTER_ITEMS, ItemContainerContents.fromItems(List.of(deep)));
            deep = outer;
        }
        assertEquals(List.of("0 This filter cannot be read"), trace(deep, stick, world));
    }
}
