/*
 * Exercises the inspector's screens and checks: trace scrolling, tooltip and help, the pin list,
 * the JEI-fed catalogue with ghost ingredients, server catalogue sessions and ghost sample limits.
 * Each test gets a JeiStarter over five known items, started only where JEI is needed and stopped
 * afterwards. Most tests open the inspector on a given filter with open, then press buttons by
 * label.
 */
package com.lorvivik.filterinspector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.filterinspector.client.CatalogueScreen;
import com.lorvivik.filterinspector.client.InspectorScreen;
import com.lorvivik.filterinspector.network.CatalogueNetwork;
import com.simibubi.create.AllItems;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.startup.JeiStarter;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.connection.ConnectionType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreensTest
{
    private final TestWorld world = new TestWorld();
    /**
     * The five ingredients JEI offers once started; a full catalogue scan processes exactly these.
     */
    private final JeiStarter jei = new JeiStarter(List.of(new ItemStack(Items.IRON_INGOT), new ItemStack(Items.GOLD_INGOT),
            new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK), new ItemStack(AllItems.FILTER)));

    /** The inspector opened in the air with an allow list of diamonds as its filter; inventory slot 9 holds it, 10 a diamond. */
    private void open(ItemStack filter)
    {
        // Slot 9 maps to PLAYER_START, so the closing click makes the given stack the filter, with
        // the diamond one slot later ready as a sample.
        world.player.getInventory().setItem(9, filter);
        world.player.getInventory().setItem(10, new ItemStack(Items.DIAMOND));
        world.useInAir();
        world.clickSlot(InspectorMenu.PLAYER_START, false);
    }

    private CatalogueScreen catalogue()
    {
        return (CatalogueScreen) Minecraft.getInstance().screen;
    }

    /**
     * The scan advances over ticks, so four are spent before its results are read.
     */
    private void scan()
    {
        for (int i = 0; i < 4; i++) world.tick();
    }

    /**
     * Tiles sit 20 pixels apart from 15 pixels in, 107 down; index 1 lands at x 35. A tick follows
     * the click.
     */
    private void clickTile(int index)
    {
        catalogue().mouseClicked(catalogue().left() + 15 + index * 20, catalogue().top() + 107, 0);
        world.tick();
    }

    /**
     * Also runs after a test that already stopped JEI itself, as the catalogue test does.
     */
    @AfterEach
    void stopJei()
    {
        jei.stop();
    }

    @Test
    void theInspectorScreenShowsItsItemsTooltipAndHelpAndScrollsItsTrace()
    {
        open(TestWorld.listFilter(false, false, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.GOLD_INGOT),
                new ItemStack(Items.STICK), new ItemStack(Items.DIAMOND_SWORD), new ItemStack(Items.CHEST), new ItemStack(Items.NAME_TAG)));
        InspectorScreen screen = world.screen();
        List<String> hovered = world.text(screen.getGuiLeft() + 85, screen.getGuiTop() + 258);
        assertTrue(hovered.containsAll(List.of("Filter Inspector", "Use to explain how a Create filter decides",
                "Use on a block to preview its storage or installed filter")), hovered::toString);

        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        // Only some trace rows fit: Iron Ingot shows and Name Tag does not until one notch of
        // scrolling swaps them.
        assertTrue(world.text().contains("[-] Iron Ingot") && !world.text().contains("[-] Name Tag"));
        assertFalse(world.text(screen.getGuiLeft() + 20, screen.getGuiTop() + 130).contains("[-] Diamond Sword"));
        screen.mouseScrolled(screen.getGuiLeft() + 20, screen.getGuiTop() + 80, 0, -1);
        assertTrue(!world.text().contains("[-] Iron Ingot") && world.text().contains("[-] Name Tag"));

        // Hovering at (263, 147) shows the help line for choosing a filter.
        assertTrue(world.text(screen.getGuiLeft() + 263, screen.getGuiTop() + 147).contains("Click a filter item to choose the filter."));
    }

    @Test
    void thePinsScreenUsesAPinAsFilterAOrBAndReturns()
    {
        // The filter is pinned from Audit, then cleared through slot 0, so the pin list shows one
        // pin and "A" must load it back as filter A.
        open(TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND)));
        world.click("Audit");
        world.click("Pin filter");
        world.click("Inspect");
        world.clickSlot(InspectorMenu.PLAYER_START + 1, false);
        world.clickSlot(0, false);
        world.click("Audit");
        world.click("Pins (1)");
        world.shows("Pinned filters", "List Filter");
        world.click("A");
        InspectorScreen screen = assertInstanceOf(InspectorScreen.class, Minecraft.getInstance().screen);
        assertEquals(1, screen.getMenu().workspaceMode());
        assertTrue(screen.getMenu().filter().is(AllItems.FILTER));
        world.click("Pins");
        world.click("Done");
        assertInstanceOf(InspectorScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void theCatalogueScansJeisItemsExplainsSavesAndOpensRecipes()
    {
        jei.start();
        open(TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND)));
        world.click("Tests");
        world.click("New set");
        world.click("Inspect");
        world.click("JEI items");
        // The scan covers all five JEI ingredients; the counts array is checked whole.
        scan();
        assertEquals(5, catalogue().processed());
        assertArrayEquals(new int[] {5, 1, 4, 0, 0, 0}, catalogue().counts());
        world.click("All");
        world.shows("1 of 5 items");

        // The first tile is the diamond; marking it Pass saves a test case whose expected value is
        // 1.
        clickTile(0);
        world.shows("Diamond");
        world.click("Pass");
        world.shows("Test case saved");
        // "Uses" asks JEI for recipes taking the diamond as an input.
        world.click("Uses");
        assertEquals(RecipeIngredientRole.INPUT, jei.lastFocuses().getFirst().getRole());
        assertTrue(jei.lastFocuses().getFirst().getTypedValue().getItemStack().orElseThrow().is(Items.DIAMOND));
        world.click("Explain");
        InspectorScreen screen = assertInstanceOf(InspectorScreen.class, Minecraft.getInstance().screen);
        assertTrue(screen.getMenu().sample().is(Items.DIAMOND));
        assertEquals(1, screen.getMenu().workspaceState().cases().getFirst().expected());

        world.click("JEI items");
        scan();
        // After clicking the search field and typing "ingot", one scan leaves no candidates
        // waiting and the next finds the two ingots processed.
        catalogue().mouseClicked(catalogue().left() + 20, catalogue().top() + 28, 0);
        world.type("ingot");
        scan();
        assertEquals(0, catalogue().candidateCount());
        scan();
        assertEquals(2, catalogue().processed());
        // Compare is refused while no filter B is set.
        world.click("Compare");
        world.shows("Choose filter B first");
        world.click("Back");
        assertInstanceOf(InspectorScreen.class, Minecraft.getInstance().screen);

        // Once JEI stops, the "JEI items" button is hidden and a catalogue opened directly reports
        // JEI as not available.
        jei.stop();
        world.tick();
        assertFalse(world.screen().children().stream().anyMatch(widget -> widget.visible
                && widget.getMessage().getString().equals("JEI items")));
        Minecraft.getInstance().setScreen(new CatalogueScreen(world.screen()));
        world.shows("JEI is not available");
    }

    @Test
    void jeiDropsIngredientsOnTheSamplesAndSeesTheCataloguesItems()
    {
        jei.start();
        open(TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND)));
        InspectorScreen screen = world.screen();
        // Drops at x offsets 80 and 180 land on sample and sample B; at 130, between them, the
        // drop is refused.
        assertTrue(jei.dragGhost(screen, new ItemStack(Items.GOLD_INGOT, 9), screen.getGuiLeft() + 80, screen.getGuiTop() + 44));
        assertTrue(jei.dragGhost(screen, new ItemStack(Items.STICK), screen.getGuiLeft() + 180, screen.getGuiTop() + 44));
        assertFalse(jei.dragGhost(screen, new ItemStack(Items.STICK), screen.getGuiLeft() + 130, screen.getGuiTop() + 44));
        world.tick();
        assertTrue(world.menu().sample().is(Items.GOLD_INGOT) && world.menu().sampleB().is(Items.STICK));

        world.click("JEI items");
        scan();
        // JEI sees the catalogue at its left and top, 314 by 282 pixels.
        IGuiProperties properties = jei.guiProperties(catalogue());
        assertEquals(List.of(catalogue().left(), catalogue().top(), 314, 282),
                List.of(properties.guiLeft(), properties.guiTop(), properties.guiXSize(), properties.guiYSize()));
        // The second tile, at x 35, is the gold ingot, so JEI can read the catalogue's tiles as
        // ingredients.
        ItemStack under = (ItemStack) jei.clickableUnderMouse(catalogue().left() + 35, catalogue().top() + 110).orElseThrow()
                .getTypedIngredient().getIngredient();
        assertTrue(under.is(Items.GOLD_INGOT));
    }

    @Test
    void theCatalogueSessionChecksTicketsBatchesAndItsSnapshot()
    {
        open(TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND)));
        // world.menu() is the server menu; the client menu forwards each catalogue response into
        // the list, in order.
        InspectorMenu server = world.menu();
        List<CatalogueNetwork.Response> responses = new ArrayList<>();
        world.screen().getMenu().listenCatalogue(responses::add);
        // Four control messages differing only in their second and third values: the first gets no
        // reply, the next two get the messages checked, the fourth reaches READY.
        server.catalogue().control(new CatalogueNetwork.Control(server.containerId, 0, 0, 3));
        world.tick();
        assertTrue(responses.isEmpty());
        server.catalogue().control(new CatalogueNetwork.Control(server.containerId, 7, 2, 3));
        world.tick();
        assertEquals("Pin a filter first", responses.getLast().message().getString());
        server.catalogue().control(new CatalogueNetwork.Control(server.containerId, 8, 0, 3));
        world.tick();
        assertEquals("Busy: try again", responses.getLast().message().getString());
        server.catalogue().control(new CatalogueNetwork.Control(server.containerId, 9, 0, 3));
        world.tick();
        assertEquals(CatalogueNetwork.READY, responses.getLast().state());

        List<ItemStack> items = List.of(new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK));
        // Neither of the first two batches is processed; the third is, and its entries come back 1
        // for the diamond and 0 for the stick.
        server.catalogue().batch(new CatalogueNetwork.Batch(server.containerId, 9, 1, items));
        server.catalogue().batch(new CatalogueNetwork.Batch(server.containerId, 8, 0, items));
        world.tick();
        assertEquals(0, server.catalogue().processed());
        server.catalogue().batch(new CatalogueNetwork.Batch(server.containerId, 9, 0, items));
        world.tick();
        assertEquals(List.of(1, 0), responses.getLast().entries().stream().map(CatalogueNetwork.Entry::first).toList());

        // Clearing the filter through slot 0 makes a later batch come back STALE.
        world.clickSlot(0, false);
        server.catalogue().batch(new CatalogueNetwork.Batch(server.containerId, 9, 2, List.of(new ItemStack(Items.STICK))));
        world.tick();
        assertEquals(CatalogueNetwork.STALE, responses.getLast().state());
    }

    @Test
    void ghostSamplesAreBoundedBySlotModeCountAndSize()
    {
        open(TestWorld.listFilter(false, false, new ItemStack(Items.DIAMOND)));
        InspectorMenu server = world.menu();
        // Slot 0 refuses a ghost and slot 1 refuses a stack of two; slot 2 refuses the call with 1
        // but takes the plain one, and refuses again once Compare is pressed.
        assertFalse(server.acceptGhost(0, new ItemStack(Items.DIAMOND)));
        assertFalse(server.acceptGhost(1, new ItemStack(Items.DIAMOND, 2)));
        assertFalse(server.acceptGhost(2, new ItemStack(Items.DIAMOND), 1));
        assertTrue(server.acceptGhost(2, new ItemStack(Items.DIAMOND)));
        world.click("Compare");
        assertFalse(server.acceptGhost(2, new ItemStack(Items.STICK)));

        // A 9000-character name takes the stack over GHOST_BYTES; encoding a Ghost holding it
        // throws instead of writing.
        ItemStack huge = new ItemStack(Items.STICK);
        huge.set(DataComponents.CUSTOM_NAME, Component.literal("x".repeat(9000)));
        assertFalse(CatalogueNetwork.transferable(huge, world.level.registryAccess(), CatalogueNetwork.GHOST_BYTES));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), world.level.registryAccess(), ConnectionType.NEOFORGE);
        assertThrows(IllegalArgumentException.class, () -> CatalogueNetwork.Ghost.CODEC.encode(buffer,
                new CatalogueNetwork.Ghost(server.containerId, 1, huge, -1, 0)));
        // The buffer holds the container id, the byte 1, then GHOST_BYTES + 1; decoding it must
        // throw.
        RegistryFriendlyByteBuf oversized = new RegistryFriendlyByteBuf(Unpooled.buffer(), world.level.registryAccess(), ConnectionType.NEOFORGE);
        oversized.writeVarInt(server.containerId);
        oversized.writeByte(1);
        oversized.writeVarInt(CatalogueNetwork.GHOST_BYTES + 1);
        assertThrows(IllegalArgumentException.class, () -> CatalogueNetwork.Ghost.CODEC.decode(oversized));
    }
}
