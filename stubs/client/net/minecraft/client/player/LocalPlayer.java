// Stand-in for Minecraft 1.21.1's LocalPlayer: the client player, linked to its server player.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public ServerPlayer server;
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(Level level) {
        super(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Messages are only kept in a list here, whereas Minecraft shows them in chat or on the
        // action bar.
        messages.add(message);
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu open = containerMenu;
        super.closeContainer();
        if (open != null && server != null) server.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
