// Stand-in for the Create Filters Anywhere addon's mod class: its match-all setting and one foreign filter item.
package xyz.iwolfking.createfiltersanywhere;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("createfiltersanywhere")
public class CreateFiltersAnywhere {
    public static final DataComponentType<Boolean> FILTER_ITEMS_MATCH_ALL = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
        "createfiltersanywhere:filter_items_match_all", new DataComponentType<>(Codec.BOOL));
    // A filter item that is not Create's: it passes the items held in its container contents.
    public static final Item BASIC_FILTER = Registry.register(BuiltInRegistries.ITEM,
        "createfiltersanywhere:basic_filter", new Item(new Item.Properties().stacksTo(1)));

    public CreateFiltersAnywhere(IEventBus modBus) { }
}
