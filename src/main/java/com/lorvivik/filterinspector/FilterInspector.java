/*
 * Registers the mod's inspector item and its menu type through deferred registers and attaches
 * both registers to the mod event bus in the constructor. The constructor also adds the network
 * registration listener and a listener that puts the item into a creative tab. The logger, item
 * holder and menu holder are public statics for the mod's other classes. The resource helper
 * builds identifiers in the mod's namespace.
 */
package com.lorvivik.filterinspector;

import com.lorvivik.filterinspector.network.InspectorNetwork;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(FilterInspector.ID)
public final class FilterInspector
{
    public static final String ID = "filterinspector";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    private static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, ID);

    /**
     * The item stacks to one only. Like any deferred holder, get() works only after the item
     * registry event has bound it.
     */
    public static final DeferredItem<InspectorItem> INSPECTOR =
        ITEMS.register("filter_inspector", () ->
            new InspectorItem(new Item.Properties().stacksTo(1)));

    /**
     * The factory given here is the one the client uses to build its copy of the menu when the
     * server opens it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<InspectorMenu>> MENU =
        MENUS.register("inspector", () -> new MenuType<>(
            InspectorMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public FilterInspector(IEventBus modBus)
    {
        ITEMS.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(InspectorNetwork::register);
        modBus.addListener(this::addCreativeItem);
    }

    /**
     * For example, resource("inspector") yields filterinspector:inspector.
     */
    public static ResourceLocation resource(String path)
    {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    private void addCreativeItem(BuildCreativeModeTabContentsEvent event)
    {
        // The item is added only to the tools and utilities tab, and every other tab's contents
        // are left unchanged.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES)
        {
            event.accept(INSPECTOR);
        }
    }
}
