// Stand-in for Minecraft 1.21.1's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.*;
import net.minecraft.resources.*;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;

/**
 * Only five content registries here; Minecraft's class creates many more and freezes them after
 * bootstrap.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    static { // bootstrap: loading these classes registers the vanilla content
        Object[] content = {Items.AIR, Blocks.AIR, DataComponents.DAMAGE, CreativeModeTabs.INGREDIENTS};
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) { return Registry.register(REGISTRY, key.location(), new Registry<T>(key)); }
}
