/*
 * Builds a small game for each inspector test and drives it as a player would. The constructor
 * loads Create, this mod and any addon classes given, starts a server and joins one player who
 * holds the inspector in the main hand. Static helpers make list and attribute filter stacks, and
 * chest and chute place blocks whose block entities hold items or a filter. Every click helper and
 * both use helpers run one server tick afterwards, so the server side has handled the input before
 * the test checks anything. text renders the open screen and returns the strings drawn, and shows
 * and click's failure message both rely on it.
 */
package com.lorvivik.filterinspector;

import com.lorvivik.filterinspector.client.InspectorScreen;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.Create;
import com.simibubi.create.content.logistics.filter.AttributeFilterWhitelistMode;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** The hosts' part for a test: the mods loaded once per run, a world with one player holding the inspector, input on the client screen. */
final class TestWorld
{
    /**
     * Set once by the constructor; level is the server's own level, and every placing helper below
     * writes to it.
     */
    final MinecraftServer server;
    final ServerPlayer player;
    final Level level;

    TestWorld(Class<?>... addons)
    {
        // Create and this mod come first, then the addons in the order given; with no arguments
        // only those two load.
        ModLoader.load(Dist.CLIENT, Stream.concat(Stream.of(Create.class, FilterInspector.class), Stream.of(addons)).toArray(Class[]::new));
        server = new MinecraftServer();
        player = server.join();
        level = server.level;
        player.setPos(0.5, 64, 0.5);
        // useOn and useInAir both use whatever is in the main hand, so this is the inspector
        // unless a test swaps it.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FilterInspector.INSPECTOR.get()));
    }

    /**
     * deny true makes a deny list, and components decides whether the entries' components must
     * match too. The entries become the filter's contents in the order given, so listFilter(false,
     * false, diamond) is an allow list for diamonds.
     */
    static ItemStack listFilter(boolean deny, boolean components, ItemStack... entries)
    {
        ItemStack filter = new ItemStack(AllItems.FILTER);
        filter.set(AllDataComponents.FILTER_ITEMS, ItemContainerContents.fromItems(List.of(entries)));
        filter.set(AllDataComponents.FILTER_ITEMS_BLACKLIST, deny);
        filter.set(AllDataComponents.FILTER_ITEMS_RESPECT_NBT, components);
        return filter;
    }

    /**
     * Sets the whitelist mode and the attribute entries to test, in the order given.
     */
    static ItemStack attributeFilter(AttributeFilterWhitelistMode mode, ItemAttribute.ItemAttributeEntry... tests)
    {
        ItemStack filter = new ItemStack(AllItems.ATTRIBUTE_FILTER);
        filter.set(AllDataComponents.ATTRIBUTE_FILTER_WHITELIST_MODE, mode);
        filter.set(AllDataComponents.ATTRIBUTE_FILTER_MATCHED_ATTRIBUTES, List.of(tests));
        return filter;
    }

    /**
     * The block goes in first. Then a new block entity with the same state is filled from slot 0
     * upward and put in place, so it enters the level already holding its items.
     */
    ChestBlockEntity chest(BlockPos pos, ChestType type, ItemStack... items)
    {
        BlockState state = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type);
        level.setBlockAndUpdate(pos, state);
        ChestBlockEntity chest = new ChestBlockEntity(pos, state);
        for (int i = 0; i < items.length; i++) chest.setItem(i, items[i]);
        level.setBlockEntity(chest);
        return chest;
    }

    /**
     * The behaviour is attached and given its filter before the block entity enters the level, and
     * it is returned so a test can read or change the filter.
     */
    FilteringBehaviour chute(BlockPos pos, ItemStack filter)
    {
        level.setBlockAndUpdate(pos, AllBlocks.SMART_CHUTE.defaultBlockState());
        SmartBlockEntity chute = new SmartBlockEntity(pos, AllBlocks.SMART_CHUTE.defaultBlockState());
        FilteringBehaviour filtering = new FilteringBehaviour(chute);
        chute.attachBehaviourLate(filtering);
        filtering.setFilter(filter);
        level.setBlockEntity(chute);
        return filtering;
    }

    /**
     * Aims at the centre of pos on the given face; the value returned comes from the use itself,
     * before the tick.
     */
    InteractionResult useOn(BlockPos pos, Direction face)
    {
        InteractionResult result = player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
        tick();
        return result;
    }

    void useInAir()
    {
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        tick();
    }

    void tick()
    {
        server.tick();
    }

    /**
     * A plain cast: null when no screen is open, and a ClassCastException when another kind of
     * screen is open.
     */
    InspectorScreen screen()
    {
        return (InspectorScreen) Minecraft.getInstance().screen;
    }

    /**
     * The same cast on the server player's open menu, failing the same way when another menu is
     * open.
     */
    InspectorMenu menu()
    {
        return (InspectorMenu) player.containerMenu;
    }

    /** Clicks the client's slot of that menu index on the inspector screen, then lets the server tick. */
    void clickSlot(int index, boolean shift)
    {
        Slot slot = screen().getMenu().getSlot(index);
        // Shift is held only for this click and released before the tick, so the next click is
        // plain.
        Minecraft.getInstance().shiftDown = shift;
        // Offset 8 hits the middle of the 16-pixel slot: a slot at (8, 18) with the screen corner
        // at (100, 40) is clicked at (116, 66).
        screen().mouseClicked(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8, 0);
        Minecraft.getInstance().shiftDown = false;
        tick();
    }

    /** Clicks the visible widget labelled so on the open screen, then lets the server tick. */
    void click(String label)
    {
        Screen screen = Minecraft.getInstance().screen;
        // Only visible widgets whose text equals the label exactly are tried, and the first in
        // child order wins.
        AbstractWidget widget = screen.children().stream()
                .filter(candidate -> candidate.visible && candidate.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label + " in " + text()));
        // One pixel inside the widget's top-left corner, with the left button (0).
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
        tick();
    }

    /** Clicks at a point of the inspector screen, relative to its corner, then lets the server tick. */
    void clickAt(int x, int y)
    {
        screen().mouseClicked(screen().getGuiLeft() + x, screen().getGuiTop() + y, 0);
        tick();
    }

    void type(String text)
    {
        // Each character is sent as a key press, then as a typed character. The key code is the
        // upper-case letter because GLFW letter keys use those codes, so 'd' gives key 68, then
        // char 'd'. No tick follows, so typing alone reaches only the client screen.
        for (char c : text.toCharArray())
        {
            Minecraft.getInstance().screen.keyPressed(Character.toUpperCase(c), 0, 0);
            Minecraft.getInstance().screen.charTyped(c, 0);
        }
    }

    /** What the open screen draws with the mouse at that point. */
    List<String> text(int mouseX, int mouseY)
    {
        // Rendering at the given mouse point also draws whatever that point hovers.
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance(), null);
        Minecraft.getInstance().screen.render(graphics, mouseX, mouseY, 0);
        // Copied into a new list that the caller may change.
        return new ArrayList<>(graphics.text());
    }

    List<String> text()
    {
        return text(0, 0);
    }

    /** Fails unless the open screen draws every one of these lines. */
    void shows(String... lines)
    {
        List<String> text = text();
        // Matches whole lines in any order, and the failure message lists everything drawn.
        org.junit.jupiter.api.Assertions.assertTrue(text.containsAll(List.of(lines)), () -> "screen shows " + text);
    }
}
