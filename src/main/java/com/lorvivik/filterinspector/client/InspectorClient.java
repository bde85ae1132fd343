package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.FilterInspector;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Binds the container menu to its screen. This runs only on the physical client.
 */
@EventBusSubscriber(modid = FilterInspector.ID, value = Dist.CLIENT)
public final class InspectorClient
{
    /**
     * Prevents instantiation of this class.
     */
    private InspectorClient()
    {
        /* Event-bus container */
    }

    /**
     * Registers the screen factory when client menu types are available.
     *
     * @param event screen-registration lifecycle event
     */
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event)
    {
        // Each time this menu type opens on the client, the factory builds the screen for the
        // synced menu; without it the menu would have no screen.
        event.register(FilterInspector.MENU.get(), (menu, inventory, title) -> new InspectorScreen(menu, inventory, title));
    }
}
