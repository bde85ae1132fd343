// Stand-in for Minecraft 1.21.1's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

@SuppressWarnings("unchecked")
public final class ItemStack {
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(stack -> stack.isEmpty() ? new CompoundTag() : save(stack),
            tag -> tag instanceof CompoundTag compound && compound.isEmpty() ? ItemStack.EMPTY : load(tag));
    /**
     * Sends the count and the NBT save form; Minecraft sends a registry id and a component patch
     * instead.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            return count <= 0 ? EMPTY : load(buffer.readNbt()).copyWithCount(count);
        }

        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeVarInt(stack.getCount());
            if (!stack.isEmpty()) buffer.writeNbt(save(stack));
        }
    };
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new HashMap<>());
        // Only durability items get components here; Minecraft gives every stack its item's
        // default components.
        if (this.item.maxDamage > 0) {
            set(DataComponents.MAX_DAMAGE, this.item.maxDamage);
            set(DataComponents.DAMAGE, 0);
        }
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components)); }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (copy != EMPTY) copy.setCount(count);
        return copy;
    }

    public boolean is(Item item) { return getItem() == item; }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }
    public DataComponentMap getComponents() { return new DataComponentMap(Collections.unmodifiableMap(components)); }

    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return has(type) ? get(type) : fallback; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public Component getHoverName() { return has(DataComponents.CUSTOM_NAME) ? get(DataComponents.CUSTOM_NAME) : getItem().getName(this); }
    public boolean isDamaged() { return has(DataComponents.MAX_DAMAGE) && getOrDefault(DataComponents.DAMAGE, 0) > 0; }

    /**
     * Adds just the name and the item's hover text; Minecraft also adds lore, enchantments,
     * attributes and other component lines.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    /**
     * Registries are ignored; Minecraft encodes through registry-aware ops.
     */
    public Tag saveOptional(HolderLookup.Provider registries) { return OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow(); }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return OPTIONAL_CODEC.parse(NbtOps.INSTANCE, tag).result().orElse(EMPTY);
    }

    private static Tag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag(), parts = new CompoundTag();
        if (stack.isEmpty()) throw new IllegalStateException("Empty stack");
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        // Saves every stored component, including the DAMAGE and MAX_DAMAGE the constructor adds,
        // where Minecraft saves only changes from the item's defaults.
        stack.components.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec != null) parts.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        });
        if (!parts.isEmpty()) tag.put("components", parts);
        return tag;
    }

    private static ItemStack load(Tag data) {
        CompoundTag tag = (CompoundTag) data, parts = tag.getCompound("components");
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        int count = tag.contains("count") ? tag.getInt("count") : 1;
        if (item == null || item == Items.AIR || count < 1 || count > 99) throw new IllegalStateException("Invalid item stack " + tag);
        ItemStack stack = new ItemStack(item, count);
        for (String key : parts.getAllKeys()) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) throw new IllegalStateException("Unsaved component " + key);
            stack.set(type, type.codec().parse(NbtOps.INSTANCE, parts.get(key)).getOrThrow());
        }
        return stack;
    }
}
