// Stand-in for Create 6's mod class: registers the filters, their settings and the filtering blocks.
package com.simibubi.create;

import java.util.List;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("create")
public class Create {
    public Create(IEventBus modBus) {
        // Loading these classes registers Create's settings, items and blocks.
        List.of(AllDataComponents.FILTER_ITEMS, AllItems.FILTER, AllBlocks.SMART_CHUTE);
    }
}
