// Stand-in for NeoForge 21.1's event bus: ordered listeners, cancellation, untyped listeners.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Object> action, Set<Class<?>> misses) {}

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Registers with no type, unlike NeoForge, which reads the event type from the listener's
     * generic signature.
     */
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(null, EventPriority.NORMAL, listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, EventPriority priority, Consumer<T> listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(priority) <= 0) i++;
        Consumer<Object> action = (Consumer<Object>) (Consumer<?>) listener;
        listeners.add(i, new Listener(type, priority, action, new HashSet<>()));
    }

    public <T extends Event> T post(T event) {
        for (Listener l : listeners.toArray(new Listener[0])) {
            if (l.type != null ? !l.type.isInstance(event) : l.misses.contains(event.getClass())) continue;
            // Skips all remaining listeners once cancelled, unlike NeoForge, which still runs
            // listeners that receive cancelled events.
            if (event instanceof ICancellableEvent c && c.isCanceled()) continue;
            try {
                l.action.accept(event);
            } catch (ClassCastException e) {
                if (l.type != null || !atDispatch(e)) throw e;
                l.misses.add(event.getClass());
            }
        }
        return event;
    }

    private static boolean atDispatch(ClassCastException e) {
        for (StackTraceElement f : e.getStackTrace()) {
            if (!f.getClassName().contains("$$Lambda")) return f.getClassName().equals(EventBus.class.getName());
        }
        return false;
    }
}
