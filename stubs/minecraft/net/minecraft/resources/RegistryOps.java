// Stand-in for Minecraft 1.21.1's RegistryOps.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    /**
     * Keeps neither ops nor registries.
     */
    public static <T> RegistryOps<T> create(DynamicOps<T> ops, HolderLookup.Provider registries) { return new RegistryOps<>(); }
}
