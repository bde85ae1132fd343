// Stand-in for JEI's startup: loads @JeiPlugin classes, keeps their GUI handlers and drives them like JEI's overlay.
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class JeiStarter {
    private final JeiRuntime runtime;
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Registration registration = new Registration();

    public JeiStarter(List<ItemStack> ingredients) {
        runtime = new JeiRuntime(ingredients);
    }

    public void start() {
        for (Class<?> type : ModList.get().annotated(JeiPlugin.class)) {
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + type.getName(), e);
            }
        }
        // Only registerGuiHandlers and onRuntimeAvailable are called here, whereas JEI first runs
        // its other registration hooks, such as registerRecipes.
        plugins.forEach(plugin -> plugin.registerGuiHandlers(registration));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(runtime));
    }

    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
        plugins.clear();
    }

    @SuppressWarnings("unchecked")
    public boolean dragGhost(Screen screen, ItemStack stack, int mouseX, int mouseY) {
        var handler = (IGhostIngredientHandler<Screen>) registration.ghosts.get(screen.getClass());
        Optional<ITypedIngredient<ItemStack>> typed = runtime.createTypedIngredient(VanillaTypes.ITEM_STACK, stack);
        if (handler == null || typed.isEmpty()) {
            return false;
        }
        boolean accepted = false;
        // A whole drag is squeezed into one call here: the first target containing the mouse takes
        // the stack and then onComplete runs, whereas JEI spreads this over the press and release
        // of a real drag.
        for (var target : handler.getTargetsTyped(screen, typed.get(), true)) {
            if (target.getArea().contains(mouseX, mouseY)) {
                target.accept(typed.get().getIngredient());
                accepted = true;
                break;
            }
        }
        handler.onComplete();
        return accepted;
    }

    @SuppressWarnings("unchecked")
    public IGuiProperties guiProperties(Screen screen) {
        return ((IScreenHandler<Screen>) registration.screens.get(screen.getClass())).apply(screen);
    }

    public Optional<IClickableIngredient<?>> clickableUnderMouse(double x, double y) {
        // Only global handlers are asked here, whereas JEI also checks its own overlays and
        // container screen handlers.
        for (IGlobalGuiHandler handler : registration.globals) {
            Optional<IClickableIngredient<?>> found = handler.getClickableIngredientUnderMouse(x, y);
            if (found.isPresent()) {
                return found;
            }
        }
        return Optional.empty();
    }

    public List<IFocus<?>> lastFocuses() {
        return runtime.lastFocuses();
    }

    private static final class Registration implements IGuiHandlerRegistration {
        private final Map<Class<?>, IGhostIngredientHandler<?>> ghosts = new HashMap<>();
        private final Map<Class<?>, IScreenHandler<?>> screens = new HashMap<>();
        private final List<IGlobalGuiHandler> globals = new ArrayList<>();

        public <T extends Screen> void addGhostIngredientHandler(Class<T> type, IGhostIngredientHandler<T> handler) {
            ghosts.put(type, handler);
        }

        public <T extends Screen> void addGuiScreenHandler(Class<T> type, IScreenHandler<T> handler) {
            screens.put(type, handler);
        }

        public void addGlobalGuiHandler(IGlobalGuiHandler handler) {
            globals.add(handler);
        }
    }
}
