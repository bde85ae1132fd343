/*
 * Tests the inspector's workspace modes: comparing two filters, auditing pinned filters over an
 * inventory or a storage block, and test sets of expected verdicts that persist on the item. Most
 * tests stock the inventory through open, drive the screen by button labels, slot clicks and
 * screen points, and then check the client menu and the drawn text. Two tests call FilterAudit and
 * InspectorMemory directly to check scan budgets, categories, the compare codes and the case
 * limit.
 */
package com.lorvivik.filterinspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.workspace.FilterAudit;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.simibubi.create.AllItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

import org.junit.jupiter.api.Test;

class WorkspaceTest
{
    /**
     * JUnit makes a new instance for each test method by default, so every test starts with its
     * own server and player.
     */
    private final TestWorld world = new TestWorld();
    /**
     * Both are allow lists that ignore components. A diamond passes both, a stick passes only
     * sticks, and a gold ingot passes neither.
     */
    private final ItemStack diamonds = TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND));
    private final ItemStack sticks = TestWorld.listFilter(false, false, new ItemStack(Items.STICK), new ItemStack(Items.DIAMOND));

    /** Inventory: filter A, filter B, a diamond, a stick, a gold ingot (menu slots 4 to 8); the inspector opened in the air. */
    private void open()
    {
        List<ItemStack> items = List.of(diamonds, sticks, new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK), new ItemStack(Items.GOLD_INGOT));
        // Main inventory slots 9 to 13 get copies, so the field stacks themselves never enter the
        // inventory.
        for (int i = 0; i < items.size(); i++) world.player.getInventory().setItem(9 + i, items.get(i).copy());
        world.useInAir();
        // In the mode the inspector opens in, clicking filter A makes it the inspected filter.
        world.clickSlot(InspectorMenu.PLAYER_START, false);
    }

    private String notice()
    {
        return world.screen().getMenu().workspaceState().notice().getString();
    }

    @Test
    void compareShowsBothFiltersCategoriesCountsAndTheSecondTrace()
    {
        open();
        world.click("Compare");
        // In Compare mode the next slot click picks filter B, and after Sample the next click
        // picks the stick as the sample.
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        world.click("Sample");
        world.clickSlot(InspectorMenu.PLAYER_START + 3, false);
        InspectorMenu client = world.screen().getMenu();
        assertTrue(client.filterB().is(AllItems.FILTER) && client.sample().is(Items.STICK));
        // The codes follow FilterAudit.compare: 1 both pass, 3 only B, 4 neither. The two filter
        // items pass neither filter, the diamond passes both, the stick passes only B, and the
        // gold ingot passes neither.
        assertEquals(List.of(4, 4, 1, 3, 4), java.util.stream.IntStream.range(0, 5)
                .mapToObj(i -> client.comparisonCategory(InspectorMenu.PLAYER_START + i)).toList());
        List<String> screen = world.text(client.getSlot(0).x + world.screen().getGuiLeft() + 200, world.screen().getGuiTop() + 182);
        // With the stick as sample, A shows a fail [-] and B a pass [+]. The six stacks tested are
        // the inspector in hand plus the five placed: 1 both (diamond), 0 only A, 1 only B
        // (stick), 4 neither.
        assertTrue(screen.containsAll(List.of("[-] Allow list", "[+] Allow list", "6 tested", "Both 1, only A 0, only B 1, neither 4, errors")), screen::toString);

        // Each click on the category button moves to the next category and relabels the button.
        // All becomes Both, 1 of 6, so the diamond's slot stays active and the stick's does not.
        world.click("All");
        world.shows("1/6");
        assertTrue(client.getSlot(InspectorMenu.PLAYER_START + 2).isActive());
        assertFalse(client.getSlot(InspectorMenu.PLAYER_START + 3).isActive());
        // Three more clicks go past Only A and Only B to the neither category, 4 of 6.
        world.click("Both");
        world.click("Only A");
        world.click("Only B");
        world.shows("4/6");
        // PLAYER_START + 4 holds the gold ingot, and filter A is still a list filter afterwards.
        world.click("Filter A");
        world.clickSlot(InspectorMenu.PLAYER_START + 4, false);
        assertTrue(client.filter().is(AllItems.FILTER));
    }

    @Test
    void auditPinsFiltersScansTheInventoryAndListsEachPinsVerdict()
    {
        open();
        world.click("Audit");
        // Focuses the name field, and the pin takes the typed name.
        world.clickAt(170, 61);
        world.type("Diamonds");
        world.click("Pin filter");
        assertEquals("Filter pinned", notice());
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        world.click("Audit");
        world.clickAt(170, 61);
        // 259 is the GLFW backspace key, and eight presses erase the eight letters of Diamonds, so
        // this pin shows the filter's own name, List Filter.
        for (int i = 0; i < 8; i++) Minecraft.getInstance().screen.keyPressed(259, 0, 0);
        world.click("Pin filter");
        world.click("Audit inventory");
        InspectorMenu client = world.screen().getMenu();
        // All 36 inventory slots were scanned, and six of them hold stacks.
        world.shows("Pins (2)", "6 stacks", "36/36");
        // The category is kept above the low 16 bits of the audit mask.
        assertEquals(FilterAudit.OVERLAP, client.auditMask(InspectorMenu.STORAGE_START + 2) >>> 16);
        // All moves to the 4 gaps: the inspector, both filters and gold pass no pin. Gaps then
        // moves to the one stack both pins pass, the diamond, now in the first storage slot.
        world.click("All");
        world.shows("4/6");
        world.click("Gaps");
        world.shows("1/6");
        assertTrue(client.getSlot(InspectorMenu.STORAGE_START).getItem().is(Items.DIAMOND));

        // Clicking an audited stack lists each pin's verdict for it, and the diamond passes both.
        world.clickSlot(InspectorMenu.STORAGE_START, false);
        world.shows("[+] Diamonds", "[+] List Filter");

        world.click("Pins (2)");
        world.shows("Pinned filters", "Diamonds", "List Filter");
        // x removes the first pin, Diamonds. B then loads the remaining pin as filter B, which
        // puts the inspector in workspace mode 1 on the same screen.
        world.click("x");
        assertEquals(List.of("List Filter"), client.workspaceState().pins().stream().map(Component::getString).toList());
        world.click("B");
        assertInstanceOf(com.lorvivik.filterinspector.client.InspectorScreen.class, Minecraft.getInstance().screen);
        assertEquals(1, client.workspaceMode());
        assertTrue(ItemStack.isSameItemSameComponents(sticks, client.filterB()));
    }

    @Test
    void anAuditOfStorageStopsWhenTheStorageGoesAway()
    {
        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        // A 100-slot container, far larger than a chest, so one click leaves the audit partway.
        // Even slots hold diamonds and odd ones sticks.
        BaseContainerBlockEntity crate = new BaseContainerBlockEntity(pos, Blocks.CHEST.defaultBlockState(), 100) { };
        for (int i = 0; i < 100; i++) crate.setItem(i, new ItemStack(i % 2 == 0 ? Items.DIAMOND : Items.STICK));
        world.level.setBlockEntity(crate);
        world.player.getInventory().setItem(9, diamonds.copy());
        world.useOn(pos, Direction.UP);
        // Shows the player's inventory in the slots so the filter in slot 9 can be picked.
        world.click("Your inventory");
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        world.click("Audit");
        world.click("Pin filter");
        world.click("Audit storage");
        world.shows("64/100");
        world.level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        world.tick();
        // Removing the chest and ticking ends the audit as aborted, and the count stays at 64/100.
        assertTrue(world.screen().getMenu().workspaceState().aborted());
        world.shows("[!] The audit stopped: the storage is gone", "64/100");
    }

    @Test
    void testSetsKeepCasesRunThemAndLoadTheirSamples()
    {
        open();
        world.click("Tests");
        world.click("New set");
        world.clickAt(170, 61);
        world.type("Mine");
        world.click("R");
        world.shows("Mine");
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        // In Tests mode a slot click does not load the sample.
        assertTrue(world.screen().getMenu().sample().isEmpty());
        world.click("Tests");
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        world.click("Tests");
        // Adds the diamond sample as a case expected to pass.
        world.click("Expect pass");
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 3, false);
        world.click("Tests");
        world.click("Expect pass");
        // A second verdict for the stick replaces the first, so the set still holds two cases.
        world.click("Expect fail");
        world.click("Run tests");
        assertEquals("2 of 2 tests passed", notice());
        List<String> screen = world.text();
        // Each case draws its name, its expected verdict and its actual verdict. The diamond
        // should pass and does, and the stick should fail and does, so both tests pass.
        assertEquals(List.of("Diamond", "Pass", "Pass", "Stick", "Fail", "Fail"), screen.subList(screen.indexOf("Diamond"), screen.indexOf("Diamond") + 6));

        // Inventory slots 14 and 15 are PLAYER_START + 5 and + 6, so the loop adds gold, iron and
        // the chest as expected passes, five cases in all.
        world.player.getInventory().setItem(14, new ItemStack(Items.IRON_INGOT));
        world.player.getInventory().setItem(15, new ItemStack(Items.CHEST));
        for (int slot = 4; slot <= 6; slot++)
        {
            world.click("Inspect");
            world.clickSlot(InspectorMenu.PLAYER_START + slot, false);
            world.click("Tests");
            world.click("Expect pass");
        }
        // Clicking a case's row loads its item as the sample.
        world.clickAt(100, 200);
        assertTrue(world.screen().getMenu().sample().is(Items.DIAMOND));
        world.clickAt(100, 268);
        assertTrue(world.screen().getMenu().sample().is(Items.DIAMOND));
        // x removes one case, leaving four.
        world.click("x");
        assertEquals(4, world.screen().getMenu().workspaceState().cases().size());
        world.click("Run tests");
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        // Loading another filter after a run marks the results stale.
        assertEquals("The filter changed: run the tests again", notice());

        world.click("Tests");
        world.clickAt(170, 61);
        for (int i = 0; i < 20; i++) Minecraft.getInstance().screen.keyPressed(259, 0, 0);
        for (int i = 0; i < 3; i++) world.click("New set");
        assertEquals(List.of("Mine", "Test set 2", "Test set 2", "Test set 2"), world.screen().getMenu().workspaceState().sets());
        // The set count stops at four, and the New set button then goes inactive.
        assertFalse(world.screen().children().stream().anyMatch(widget -> widget.active && widget.getMessage().getString().equals("New set")));
        world.clickAt(263, 19);
        // A click at (263, 19) selects the third set, index 2.
        assertEquals(2, world.screen().getMenu().workspaceState().selectedSet());
        // A click at (285, 41) removes one set, leaving three.
        world.clickAt(285, 41);
        assertEquals(List.of("Mine", "Test set 2", "Test set 2"), world.screen().getMenu().workspaceState().sets());
    }

    @Test
    void pinsAndTestSetsAreKeptOnTheItemAndUnsavableItemsRefused()
    {
        open();
        world.click("Audit");
        world.click("Pin filter");
        world.click("Tests");
        world.click("New set");
        world.click("Expect fail");
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 2, false);
        world.click("Tests");
        world.click("Expect pass");
        // 256 is the GLFW escape key, which closes both the screen and the server's menu.
        Minecraft.getInstance().screen.keyPressed(256, 0, 0);
        assertTrue(world.player.containerMenu == null && Minecraft.getInstance().screen == null);

        // Reopening reads the set, its Diamond case and the single pin back from the inspector
        // item.
        world.useInAir();
        world.click("Tests");
        assertEquals(List.of("Test set 1"), world.screen().getMenu().workspaceState().sets());
        assertEquals("Diamond", world.screen().getMenu().workspaceState().cases().getFirst().label().getString());
        world.click("Audit");
        world.shows("Pins (1)");

        // A component type with no codec, so a stack carrying it has no saved form.
        DataComponentType<String> unsaved = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "test:unsaved", new DataComponentType<>(null));
        ItemStack odd = new ItemStack(Items.STICK);
        odd.set(unsaved, "kept in memory only");
        world.player.getInventory().setItem(20, odd);
        world.click("Inspect");
        // PLAYER_START + 11 is inventory slot 20, which holds the odd stick.
        world.clickSlot(InspectorMenu.PLAYER_START + 11, false);
        world.click("Tests");
        world.click("Expect pass");
        assertEquals("This item cannot be saved", notice());
    }

    @Test
    void theAuditCategorisesWithinItsBudgetAndCountsErrors()
    {
        ItemStack invalid = new ItemStack(AllItems.FILTER);
        invalid.set(com.simibubi.create.AllDataComponents.FILTER_ITEMS_BLACKLIST, true);
        List<InspectorMemory.Pin> pins = List.of(new InspectorMemory.Pin(Component.literal("d"), diamonds, false),
                new InspectorMemory.Pin(Component.literal("s"), sticks, false), new InspectorMemory.Pin(Component.literal("all"), ItemStack.EMPTY, true));
        // The audit covers 40 slots: the first step stops at 32, and the second finishes.
        FilterAudit audit = new FilterAudit(pins, 40);
        List<ItemStack> slots = List.of(new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK), new ItemStack(Items.GOLD_INGOT));
        // Slots cycle diamond, stick, gold. The diamond passes all three pins and the stick passes
        // two, so both are OVERLAP. Gold passes only the third pin, so it is SINGLE.
        audit.step(world.level, slot -> slots.get(slot % 3));
        assertEquals(32, audit.scanned());
        assertTrue(audit.running());
        audit.step(world.level, slot -> slots.get(slot % 3));
        assertFalse(audit.running());
        assertEquals(List.of(FilterAudit.OVERLAP, FilterAudit.OVERLAP, FilterAudit.SINGLE),
                audit.entries().subList(0, 3).stream().map(FilterAudit.Entry::category).toList());

        FilterAudit gaps = new FilterAudit(List.of(pins.getFirst()), 2);
        // Only slot 0 holds a stack, since the empty slot gives no entry, and the gold ingot
        // passes no pin, so it is a GAP.
        gaps.step(world.level, slot -> slot == 0 ? new ItemStack(Items.GOLD_INGOT) : ItemStack.EMPTY);
        assertEquals(List.of(FilterAudit.GAP), gaps.entries().stream().map(FilterAudit.Entry::category).toList());
        FilterAudit failing = new FilterAudit(List.of(pins.getFirst()), 5);
        // A slot reader that throws leaves the audit aborted and no longer running.
        failing.step(world.level, slot -> { throw new IllegalStateException("storage gone"); });
        assertTrue(failing.aborted() && !failing.running());

        // With 1 for pass and 0 for fail, compare(a, b) gives 1 both, 2 only A, 3 only B, 4
        // neither. A first value of 2 gives 5, and 3 gives 0.
        assertEquals(List.of(1, 2, 3, 4, 5, 0), List.of(FilterAudit.compare(1, 1), FilterAudit.compare(1, 0), FilterAudit.compare(0, 1),
                FilterAudit.compare(0, 0), FilterAudit.compare(2, 1), FilterAudit.compare(3, 1)));
    }

    @Test
    void aTestWhoseFilterCannotDecideCountsAsAnErrorAndCasesAreReplacedUpToTheLimit()
    {
        InspectorMemory memory = new InspectorMemory();
        memory.sets.add(new InspectorMemory.TestSet("set"));
        // A case for the same item replaces the earlier one even with another count, so only the
        // later expected value 0 is kept.
        assertTrue(memory.addCase(0, new ItemStack(Items.DIAMOND), 1));
        assertTrue(memory.addCase(0, new ItemStack(Items.DIAMOND, 4), 0));
        assertEquals(List.of(0), memory.sets.getFirst().cases.stream().map(InspectorMemory.TestCase::expected).toList());
        // Custom names make each stick a separate case. With the diamond the set reaches
        // MAX_CASES, and the next new item is refused.
        for (int i = 1; i < InspectorMemory.MAX_CASES; i++)
        {
            ItemStack named = new ItemStack(Items.STICK);
            named.set(net.minecraft.core.component.DataComponents.CUSTOM_NAME, Component.literal("stick " + i));
            assertTrue(memory.addCase(0, named, 1));
        }
        assertFalse(memory.addCase(0, new ItemStack(Items.GOLD_INGOT), 1));

        ItemStack deep = new ItemStack(AllItems.FILTER);
        // Each round wraps the previous filter as the only entry of a new list filter, twenty
        // levels deep.
        for (int i = 0; i < 20; i++) deep = TestWorld.listFilter(false, false, deep);
        world.player.getInventory().setItem(9, deep);
        world.player.getInventory().setItem(10, new ItemStack(Items.DIAMOND));
        world.useInAir();
        world.clickSlot(InspectorMenu.PLAYER_START, false);
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        assertEquals(InspectionReport.UNSELECTED, world.screen().getMenu().report().verdict());
        world.click("Tests");
        world.click("New set");
        world.click("Expect pass");
        world.click("Run tests");
        // The run records actual value 2, which the screen shows as Error.
        assertEquals(2, world.screen().getMenu().workspaceState().cases().getFirst().actual());
        world.shows("Error");
    }
}
