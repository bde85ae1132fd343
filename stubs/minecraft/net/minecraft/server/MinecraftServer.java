// Stand-in for Minecraft 1.21.1's MinecraftServer, as the integrated server: joins players with their client, runs queued work and ticks.
package net.minecraft.server;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public final Level level = new Level(false);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /**
     * Minecraft has no such call; here it pairs a new server player with a client player and
     * client level and makes them the client's current ones.
     */
    public ServerPlayer join() {
        Level clientLevel = new Level(true);
        ServerPlayer player = new ServerPlayer(level);
        LocalPlayer local = new LocalPlayer(clientLevel);
        player.client = local;
        player.server = this;
        local.server = player;
        players.add(player);
        Minecraft.getInstance().player = local;
        Minecraft.getInstance().level = clientLevel;
        return player;
    }

    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        level.tickTime();
        players.forEach(ServerPlayer::tick);
        Minecraft.getInstance().tick();
    }
}
