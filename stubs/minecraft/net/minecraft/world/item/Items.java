// Stand-in for Minecraft 1.21.1's Items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    /**
     * Only these eight items exist in this stub, unlike Minecraft, which registers every vanilla
     * item.
     */
    public static final Item AIR = register("air", new Item.Properties()), IRON_INGOT = register("iron_ingot", new Item.Properties()),
            GOLD_INGOT = register("gold_ingot", new Item.Properties()), DIAMOND = register("diamond", new Item.Properties()),
            STICK = register("stick", new Item.Properties()), DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561)),
            NAME_TAG = register("name_tag", new Item.Properties()), CHEST = register("chest", new Item.Properties());

    private static Item register(String id, Item.Properties properties) { return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties)); }
}
