/*
 * Runs the mod end to end without a real game. It loads Create and FilterInspector for the client
 * side, starts a server with one joined player, and builds a chest holding iron ingots and
 * diamonds under a smart chute whose filter lists iron ingots. It then right-clicks the chute
 * while holding the inspector and clicks the gold ingot in the screen the client then shows. After
 * each action it ticks the server and calls print, which renders the client's current screen and
 * writes out every recorded string. The click step depends on the first step having left a
 * container screen open, because it casts Minecraft's current screen to AbstractContainerScreen.
 */
package com.lorvivik.filterinspector.example;

import com.lorvivik.filterinspector.FilterInspector;
import com.lorvivik.filterinspector.InspectorMenu;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Does the hosts' part on the stand-in host: loads Create and the mod as NeoForge does, builds a chest
 * beside a smart chute whose filter allows iron ingots, lets the player use the inspector on the chute and
 * click an item, then prints what the inspector screen shows.
 */
public final class Example
{
    private Example() { }

    public static void main(String[] args)
    {
        // This must run first, because FilterInspector.INSPECTOR and Create's blocks and items are
        // read below.
        ModLoader.load(Dist.CLIENT, Create.class, FilterInspector.class);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.join();
        Level level = server.level;

        BlockPos chestPos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(chestPos, Blocks.CHEST.defaultBlockState());
        // The chest's block entity is built and set by hand after its block is placed, then
        // filled: slot 0 gets 16 iron ingots and slot 1 gets 3 diamonds, so the chest holds one
        // item that is in the filter and one that is not.
        ChestBlockEntity chest = new ChestBlockEntity(chestPos, Blocks.CHEST.defaultBlockState());
        level.setBlockEntity(chest);
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 16));
        chest.setItem(1, new ItemStack(Items.DIAMOND, 3));

        BlockPos chutePos = chestPos.relative(Direction.UP);
        level.setBlockAndUpdate(chutePos, AllBlocks.SMART_CHUTE.defaultBlockState());
        SmartBlockEntity chute = new SmartBlockEntity(chutePos, AllBlocks.SMART_CHUTE.defaultBlockState());
        FilteringBehaviour filtering = new FilteringBehaviour(chute);
        chute.attachBehaviourLate(filtering);
        ItemStack filter = new ItemStack(AllItems.FILTER);
        // The filter's item list holds a single iron ingot, and this filter stack is then handed
        // to the chute's FilteringBehaviour.
        filter.set(AllDataComponents.FILTER_ITEMS, ItemContainerContents.fromItems(List.of(new ItemStack(Items.IRON_INGOT))));
        filtering.setFilter(filter);
        level.setBlockEntity(chute);

        player.setPos(0.5, 65, 2.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FilterInspector.INSPECTOR.get()));
        // Inventory slots 9 to 11 are the first main-inventory slots after the hotbar's 0 to 8, so
        // the hotbar holds only the inspector.
        player.getInventory().setItem(9, new ItemStack(Items.IRON_INGOT, 5));
        player.getInventory().setItem(10, new ItemStack(Items.GOLD_INGOT, 2));
        player.getInventory().setItem(11, new ItemStack(Items.DIAMOND_SWORD));

        System.out.println("> right-click the smart chute with the Filter Inspector");
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(chutePos), Direction.NORTH, chutePos, false));
        server.tick();
        print();

        System.out.println("> click the gold ingot to make it the sample");
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        // Assumes the menu's player slots begin at inventory slot 9, so PLAYER_START + 1 is slot
        // 10, the gold ingots.
        Slot gold = screen.getMenu().getSlot(InspectorMenu.PLAYER_START + 1);
        // Adding 8 to the slot's corner aims at the middle of its 16-pixel square, and button 0 is
        // a left click.
        screen.mouseClicked(screen.getGuiLeft() + gold.x + 8, screen.getGuiTop() + gold.y + 8, 0);
        server.tick();
        print();
    }

    private static void print()
    {
        Minecraft minecraft = Minecraft.getInstance();
        // No buffer source is passed in; print only reads back the strings that the draw calls
        // record through text().
        GuiGraphics graphics = new GuiGraphics(minecraft, null);
        // The mouse sits at (0, 0), so hover text such as a tooltip appears only for a widget
        // covering that corner.
        minecraft.screen.render(graphics, 0, 0, 0);
        for (String line : graphics.text())
        {
            System.out.println("  | " + line);
        }
    }
}
