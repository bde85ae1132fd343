// Stand-in for NeoForge 21.1's mod loading: scans, constructs and sets up the given mods off-game.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    public static synchronized void load(Dist dist, Class<?>... modClasses) {
        if (loaded) return;
        loaded = true;
        Map<String, EventBus> buses = new LinkedHashMap<>();
        Map<Class<?>, String> owners = new LinkedHashMap<>();
        for (Class<?> mod : modClasses) {
            Mod info = mod.getAnnotation(Mod.class);
            if (info == null) throw new IllegalArgumentException(mod + " has no @Mod");
            ModList.get().ids.add(info.value());
            buses.put(info.value(), new EventBus());
            for (Class<?> c : scan(mod)) owners.putIfAbsent(c, info.value());
        }
        ModList.get().classes.addAll(owners.keySet());
        for (Class<?> mod : modClasses) {
            String id = mod.getAnnotation(Mod.class).value();
            EventBus bus = buses.get(id);
            construct(mod, bus);
            owners.forEach((c, owner) -> {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && id.equals(sub.modid().isEmpty() ? owner : sub.modid())
                        && Arrays.asList(sub.value()).contains(dist)) subscribe(c, bus);
            });
        }
        List<Registry<?>> registries = new ArrayList<>(List.of(BuiltInRegistries.ITEM));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (r != BuiltInRegistries.ITEM) registries.add(r);
        for (Registry<?> r : registries) buses.values().forEach(b -> b.post(new RegisterEvent(r)));
        buses.values().forEach(b -> b.post(new RegisterPayloadHandlersEvent()));
        for (ResourceLocation tab : List.copyOf(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            var key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, tab);
            buses.values().forEach(b -> b.post(
                    new BuildCreativeModeTabContentsEvent(BuiltInRegistries.CREATIVE_MODE_TAB.get(tab), key)));
        }
        if (dist == Dist.CLIENT) buses.values().forEach(b -> b.post(new RegisterMenuScreensEvent()));
    }

    private static List<Class<?>> scan(Class<?> mod) {
        List<Class<?>> found = new ArrayList<>();
        try {
            Path root = Path.of(mod.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Finds classes only by walking the mod's own package folder, so classes outside that
            // package are never seen, unlike NeoForge, which scans the whole mod file.
            try (Stream<Path> files = Files.walk(root.resolve(mod.getPackageName().replace('.', '/')))) {
                for (String n : files.map(p -> root.relativize(p).toString()).sorted().toList()) {
                    if (n.endsWith(".class"))
                        found.add(Class.forName(n.substring(0, n.length() - 6).replace(File.separatorChar, '.'), false, mod.getClassLoader()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan " + mod, e);
        }
        return found;
    }

    private static void construct(Class<?> mod, EventBus bus) {
        try {
            // Only a constructor taking just an IEventBus is accepted, unlike NeoForge, which also
            // allows parameters such as ModContainer and Dist.
            invoke(mod.getDeclaredConstructor(IEventBus.class), bus);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("No mod constructor in " + mod, e);
        }
    }

    private static void subscribe(Class<?> owner, EventBus modBus) {
        for (Method m : owner.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            int mods = m.getModifiers();
            // Non-static methods are skipped silently, unlike NeoForge, which rejects them when
            // registering a subscriber class.
            if (s == null || !Modifier.isStatic(mods) || !Modifier.isPublic(mods) || m.getParameterCount() != 1)
                continue;
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            EventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : (EventBus) NeoForge.EVENT_BUS;
            bus.addListener(type, s.priority(), e -> invoke(m, e));
        }
    }

    private static void invoke(Executable target, Object... args) {
        try {
            target.setAccessible(true);
            if (target instanceof Method m) m.invoke(null, args);
            else ((Constructor<?>) target).newInstance(args);
        } catch (InvocationTargetException e) {
            ModLoader.<RuntimeException>rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> void rethrow(Throwable t) throws X {
        throw (X) t;
    }
}
