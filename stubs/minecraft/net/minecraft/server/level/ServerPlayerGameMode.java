// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.world.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No cooldown check or NeoForge item-use event.
        return stack.getItem().use(level, player, hand).getResult();
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        // Skips the block's use that Minecraft tries first.
        return event.isCanceled() ? event.getCancellationResult() : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
