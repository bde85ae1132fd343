// Stand-in for the Create Extended Filters addon's mod class: the component exclusions of a list filter.
package com.sure.createextendedfilters;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("createextendedfilters")
public class CreateExtendedFilters {
    // Component ids, or "component|path" for a field of custom data, left out of the comparison.
    public static final DataComponentType<Set<String>> FILTER_EXCLUDED_COMPONENTS = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE, "createextendedfilters:filter_excluded_components",
        new DataComponentType<>(Codec.STRING.listOf().xmap(Set::copyOf, List::copyOf)));

    public CreateExtendedFilters(IEventBus modBus) { }
}
