// Stand-in for Minecraft 1.21.1's ItemContainerContents.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.IntStream;
import com.mojang.serialization.Codec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int end = items.size();
        while (end > 0 && items.get(end - 1).isEmpty()) end--;
        return new ItemContainerContents(items.subList(0, end).stream().map(ItemStack::copy).toList());
    }

    public Iterable<ItemStack> nonEmptyItems() { return items.stream().filter(stack -> !stack.isEmpty()).toList(); }

    public boolean equals(Object other) {
        return other instanceof ItemContainerContents that && items.size() == that.items.size()
                && IntStream.range(0, items.size()).allMatch(i -> ItemStack.matches(items.get(i), that.items.get(i)));
    }

    /**
     * Hashes only item and count, unlike Minecraft, whose hash also covers each stack's
     * components.
     */
    public int hashCode() { return items.stream().mapToInt(stack -> stack.getItem().hashCode() + stack.getCount()).sum(); }
}
