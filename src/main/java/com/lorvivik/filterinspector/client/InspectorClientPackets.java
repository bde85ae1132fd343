package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.network.CatalogueNetwork;
import com.lorvivik.filterinspector.network.InspectorNetwork;

import net.minecraft.client.Minecraft;

public final class InspectorClientPackets {
    private InspectorClientPackets() {}

    public static void handle(Object packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !(minecraft.f_91074_.f_36096_ instanceof InspectorMenu menu)) return;
        if (packet instanceof CatalogueNetwork.Response response && menu.f_38840_ == response.menuId()) {
            menu.receiveCatalogue(response);
        } else if (packet instanceof InspectorNetwork.Result result && menu.f_38840_ == result.menuId()) {
            menu.receive(result.report(), result.comparison(), result.results(), result.available(),
                    result.storageView(), result.page(), result.total(), result.accepted(), result.checked(),
                    result.name(), result.mode(), result.sampleTarget(), result.installed(), result.source());
            menu.receiveWorkspace(result.workspace());
        }
    }
}
