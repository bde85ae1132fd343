// Stand-in for Minecraft 1.21.1's client: the one game instance with its player, level, font and open screen.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Level level;
    public final Font font = new Font();
    public Screen screen;
    public boolean shiftDown;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        screen = next;
        // Here every screen is laid out at a fixed 480 by 300, whereas Minecraft uses the window's
        // scaled GUI size.
        if (next != null) next.init(this, 480, 300);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (screen != null) screen.tick();
    }
}
