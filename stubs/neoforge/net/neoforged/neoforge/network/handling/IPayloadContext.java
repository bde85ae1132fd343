// Stand-in for NeoForge 21.1's IPayloadContext: the receiving player; work runs on that side's next tick.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        Runnable work = () -> {
            task.run();
            done.complete(null);
        };
        if (player() instanceof ServerPlayer player) player.server.execute(work);
        else Minecraft.getInstance().execute(work);
        return done;
    }
}
