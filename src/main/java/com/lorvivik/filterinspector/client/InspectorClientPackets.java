/*
 * Passes inspector packets that reach the client to the open InspectorMenu. A packet is dropped
 * when there is no player, when the open container is not an InspectorMenu, when its menu id
 * differs from that container's id, or when it is of any other type.
 */
package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.network.CatalogueNetwork;
import com.lorvivik.filterinspector.network.InspectorNetwork;

import net.minecraft.client.Minecraft;

public final class InspectorClientPackets {
    private InspectorClientPackets() {}

    public static void handle(Object packet) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !(minecraft.player.containerMenu instanceof InspectorMenu menu)) return;
        // The menuId check keeps a catalogue response or result meant for another container from
        // filling the menu that is open now.
        if (packet instanceof CatalogueNetwork.Response response && menu.containerId == response.menuId()) {
            menu.receiveCatalogue(response);
        } else if (packet instanceof InspectorNetwork.Result result && menu.containerId == result.menuId()) {
            menu.receive(result.report(), result.comparison(), result.results(), result.available(),
                    result.storageView(), result.page(), result.total(), result.accepted(), result.checked(),
                    result.name(), result.mode(), result.sampleTarget(), result.installed(), result.source());
            menu.receiveWorkspace(result.workspace());
        }
    }
}
