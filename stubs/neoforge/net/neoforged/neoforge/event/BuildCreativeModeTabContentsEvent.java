// Stand-in for NeoForge 21.1's BuildCreativeModeTabContentsEvent: mods add items to a creative tab.
package net.neoforged.neoforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> key;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> key) {
        this.tab = tab;
        this.key = key;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return key;
    }

    public void accept(ItemLike item) {
        tab.getDisplayItems().add(new ItemStack(item));
    }
}
