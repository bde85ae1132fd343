// Stand-in for Create 6's mod class: registers the filters, their settings and the filtering blocks.
package com.simibubi.create;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("create")
public class Create {
    public Create(IEventBus modBus) {
        if (AllDataComponents.FILTER_ITEMS == null || AllItems.FILTER == null || AllBlocks.SMART_CHUTE == null)
            throw new IllegalStateException("Create registries failed to load");
    }
}
