// Stand-in for Minecraft 1.21.1's ServerPlayer.
package net.minecraft.server.level;

import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public Player client;
    public MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private int containerCounter;

    public ServerPlayer(Level level) { super(level); }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        int id = containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        containerMenu = menu;
        // Builds the client screen directly where Minecraft sends an open-screen packet; a null
        // menu, which Minecraft answers with an empty result, throws here.
        MenuScreens.create(menu.getType(), Minecraft.getInstance(), id, provider.getDisplayName());
        menu.remote = client.containerMenu;
        menu.sendAllDataToRemote();
        return OptionalInt.of(id);
    }

    public void tick() {
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        else if (containerMenu != null) containerMenu.broadcastChanges();
    }

    public void closeContainer() {
        super.closeContainer();
        client.containerMenu = null;
        if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?>) Minecraft.getInstance().setScreen(null);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        client.displayClientMessage(message, actionBar);
    }
}
