// Stand-in for NeoForge 21.1's Capabilities: item handlers of container block entities.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    private Capabilities() {}

    public static final class ItemHandler {
        /**
         * Any Container block entity qualifies here, unlike NeoForge, which answers only for
         * blocks with registered providers.
         */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                (level, pos, state, blockEntity, side) -> blockEntity instanceof Container c ? new InvWrapper(c) : null;

        private ItemHandler() {}
    }
}
