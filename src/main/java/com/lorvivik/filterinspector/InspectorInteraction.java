/*
 * Catches right-clicks on blocks made while holding the inspector, at highest priority, so they
 * reach the item's useOn before the clicked block's usual use runs. Clicks with any other item
 * pass through untouched.
 */
package com.lorvivik.filterinspector;

import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = FilterInspector.ID)
public final class InspectorInteraction
{
    private InspectorInteraction() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void inspect(PlayerInteractEvent.RightClickBlock event)
    {
        if (!event.getItemStack().is(FilterInspector.INSPECTOR.get()))
        {
            return;
        }

        // Cancelling stops the normal block and item handling, and the result reported is whatever
        // useOn returns, for example FAIL for a container the player may not open.
        event.setCanceled(true);
        event.setCancellationResult(FilterInspector.INSPECTOR.get().useOn(new UseOnContext(
            event.getEntity(), event.getHand(), event.getHitVec())));
    }
}
