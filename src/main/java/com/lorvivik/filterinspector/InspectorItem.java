/*
 * Implements the inspector item. Using it in the air opens the inspector menu with no block
 * target. Using it on a block first checks that any container there lets the player open it,
 * including the other half of a double chest. Sneaking onto a block with an installed filter pins
 * that filter into memory stored on the held stack; otherwise the menu opens aimed at the clicked
 * block and face. Menus and memory writes happen only on the server.
 */
package com.lorvivik.filterinspector;

import com.lorvivik.filterinspector.inspection.InstalledFilter;
import com.lorvivik.filterinspector.workspace.InspectorMemory;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class InspectorItem extends Item
{
    public InspectorItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand)
    {
        // Only the server opens the menu, and the client just returns the sided success result.
        if (player instanceof ServerPlayer serverPlayer)
        {
            // A null position and face open the menu with no block target.
            open(serverPlayer, hand, null, null);
        }

        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        // Any call whose player is not a ServerPlayer, such as a client-side call or one without a
        // player, reports success and does nothing more.
        if (!(context.getPlayer() instanceof ServerPlayer player))
        {
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }

        // If the clicked block's entity is a container the player may not open, inspection fails
        // before any pin is made or menu is opened. Blocks without a BaseContainerBlockEntity pass
        // this check.
        if (context.getLevel().getBlockEntity(context.getClickedPos()) instanceof BaseContainerBlockEntity container &&
            !container.canOpen(player))
        {
            return InteractionResult.FAIL;
        }

        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // A double chest has a block entity in each half, so the partner half is found through the
        // connected direction and checked as well. A refusal from either half blocks inspection.
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
        {
            BlockPos other = context.getClickedPos().relative(ChestBlock.getConnectedDirection(state));
            if (context.getLevel().getBlockEntity(other) instanceof BaseContainerBlockEntity container &&
                !container.canOpen(player))
            {
                return InteractionResult.FAIL;
            }
        }

        // When sneaking on a block where no filter can be read, the code falls through and opens
        // the menu instead.
        if (player.isShiftKeyDown())
        {
            InstalledFilter installed = InstalledFilter.read(
                context.getLevel(), context.getClickedPos(), context.getClickedFace());
            if (installed != null)
            {
                // A filter that cannot be persisted with the player's registry access is refused
                // with an action-bar message. SUCCESS is still returned, so nothing else handles
                // the click.
                if (!InspectorMemory.persistable(installed.stack(), player.registryAccess()))
                {
                    player.displayClientMessage(Component.translatable(
                        "workspace.filterinspector.cannot_save"), true);
                    return InteractionResult.SUCCESS;
                }

                InspectorMemory memory = InspectorMemory.read(context.getItemInHand(),
                    player.registryAccess());
                // The label is the filter's label followed by the position. For example, a block
                // at (10, 64, -3) appends " 10, 64, -3".
                Component label = installed.label().copy()
                    .append(" " + context.getClickedPos().toShortString());
                // The third argument tells addPin whether the installed stack is empty. A false
                // result selects the pin_limit message.
                boolean saved = memory.addPin(label, installed.stack(), installed.stack().isEmpty());
                if (saved)
                {
                    // The memory is written back to the held stack only when the pin was accepted,
                    // so a refused pin leaves the stack as it was.
                    memory.write(context.getItemInHand(), player.registryAccess());
                }
                player.displayClientMessage(Component.translatable(saved ?
                    "workspace.filterinspector.pinned" : "workspace.filterinspector.pin_limit", label), true);
                return InteractionResult.SUCCESS;
            }
        }

        open(player, context.getHand(), context.getClickedPos(), context.getClickedFace());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    private void open(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face)
    {
        // The factory captures hand, pos and face, so the server-side InspectorMenu receives the
        // target that was clicked, or nulls when used in the air.
        player.openMenu(new SimpleMenuProvider(
            (id, inventory, owner) -> new InspectorMenu(id, inventory, hand, pos, face),
            Component.translatable("menu.filterinspector.title")));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines,
        TooltipFlag flag)
    {
        // Both tooltip lines are fixed grey text and do not depend on what the stack stores.
        lines.add(Component.translatable("tooltip.filterinspector.open")
            .withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.filterinspector.storage")
            .withStyle(ChatFormatting.GRAY));
    }
}
