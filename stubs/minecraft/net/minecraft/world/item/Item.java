// Stand-in for Minecraft 1.21.1's Item.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;

public class Item implements ItemLike {
    final int maxDamage;

    public Item(Properties properties) { maxDamage = properties.maxDamage; }
    public Item asItem() { return this; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {}

    public static class Properties {
        private int maxDamage;

        /**
         * Ignores the size; Minecraft sets the max stack size component.
         */
        public Properties stacksTo(int size) { return this; }
        public Properties durability(int damage) { maxDamage = damage; return stacksTo(1); }
    }

    public interface TooltipContext {
        /**
         * Ignores the level; Minecraft's context exposes its registries and map data.
         */
        static TooltipContext of(Level level) { return new TooltipContext() {}; }
    }
}
