// Stand-in for Minecraft 1.21.1's FormattedCharSequence.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
