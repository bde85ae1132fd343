// Stand-in for NeoForge 21.1's IEventBus.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);


    <T extends Event> void addListener(Class<T> type, EventPriority priority, Consumer<T> listener);

    <T extends Event> T post(T event);
}
