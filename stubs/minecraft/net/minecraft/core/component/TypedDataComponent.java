// Stand-in for Minecraft 1.21.1's TypedDataComponent.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {}
