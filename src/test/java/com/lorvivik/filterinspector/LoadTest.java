/*
 * Loads the mod through TestWorld and checks its registrations: the inspector item, its menu type,
 * the seven network payloads in the mod's namespace and its place in the tools tab. It then uses
 * the item in the air and checks that the client screen belongs to the server's menu.
 */
package com.lorvivik.filterinspector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.filterinspector.client.InspectorScreen;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest
{
    @Test
    void loadingRegistersTheItemMenuPayloadsTabAndScreen()
    {
        TestWorld world = new TestWorld();
        assertInstanceOf(InspectorItem.class, BuiltInRegistries.ITEM.get(FilterInspector.resource("filter_inspector")));
        assertEquals(FilterInspector.MENU.get(), BuiltInRegistries.MENU.get(FilterInspector.resource("inspector")));
        // The payload set must match exactly, so adding or renaming a payload in the mod's
        // namespace breaks this check.
        assertEquals(Set.of("catalogue_control", "catalogue_batch", "ghost_sample", "catalogue_result", "action", "manage", "result"),
                PayloadRegistrar.registered().stream().filter(id -> id.getNamespace().equals(FilterInspector.ID))
                        .map(id -> id.getPath()).collect(Collectors.toSet()));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getOrThrow(CreativeModeTabs.TOOLS_AND_UTILITIES).getDisplayItems().stream()
                .anyMatch(stack -> stack.is(FilterInspector.INSPECTOR.get())));

        // Matching container ids show the client screen opened for the same menu the server
        // created.
        world.useInAir();
        InspectorScreen screen = assertInstanceOf(InspectorScreen.class, Minecraft.getInstance().screen);
        assertEquals(world.menu().containerId, screen.getMenu().containerId);
        world.shows("Filter Inspector");
    }
}
