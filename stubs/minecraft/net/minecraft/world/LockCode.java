// Stand-in for Minecraft 1.21.1's LockCode.
package net.minecraft.world;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public record LockCode(String key) {
    public static final LockCode NO_LOCK = new LockCode("");

    public boolean unlocksWith(ItemStack stack) {
        return key.isEmpty() || !stack.isEmpty() && stack.has(DataComponents.CUSTOM_NAME) && key.equals(stack.getHoverName().getString());
    }
}
