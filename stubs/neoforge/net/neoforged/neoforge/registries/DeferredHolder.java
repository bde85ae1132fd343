// Stand-in for NeoForge 21.1's DeferredHolder: a registry entry filled in when its registry is built.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry " + id + " is not registered yet");
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    void bind(Object registered) {
        value = (T) registered;
    }
}
