// Stand-in for Minecraft 1.21.1's MenuType.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> supplier;

    /**
     * Ignores the feature flags Minecraft's MenuType stores.
     */
    public MenuType(MenuSupplier<T> supplier, FeatureFlagSet flags) { this.supplier = supplier; }
    public T create(int id, Inventory inventory) { return supplier.create(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
