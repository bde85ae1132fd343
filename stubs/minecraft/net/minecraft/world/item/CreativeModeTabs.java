// Stand-in for Minecraft 1.21.1's CreativeModeTabs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities"), INGREDIENTS = register("ingredients");

    private static ResourceKey<CreativeModeTab> register(String id) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(id));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.location(), new CreativeModeTab());
        return key;
    }
}
