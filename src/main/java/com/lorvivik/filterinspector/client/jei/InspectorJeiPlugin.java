/*
 * Connects the inspector's client screens to JEI. When the JEI runtime becomes available, a
 * provider is installed on JeiBridge that runs searches through JEI's ingredient filter, reads the
 * current search text and opens recipe or usage views; when the runtime goes away, null is
 * installed in its place. Three GUI handlers are also registered: ghost-ingredient drop targets on
 * InspectorScreen slots 1 and 2, a fixed extent for CatalogueScreen so JEI can lay out around it,
 * and a global hook that lets JEI treat the item under the mouse in CatalogueScreen as a clickable
 * ingredient. The runtime field links the lifecycle callbacks to the global handler, which answers
 * nothing while it is null.
 */
package com.lorvivik.filterinspector.client.jei;

import com.lorvivik.filterinspector.FilterInspector;
import com.lorvivik.filterinspector.client.CatalogueScreen;
import com.lorvivik.filterinspector.client.InspectorScreen;
import com.lorvivik.filterinspector.client.JeiBridge;

import java.util.ArrayList;
import java.util.List;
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
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class InspectorJeiPlugin implements IModPlugin {
    /**
     * Set in onRuntimeAvailable and cleared in onRuntimeUnavailable; only the global GUI handler
     * reads it, while the provider's methods capture the runtime parameter directly.
     */
    private IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return FilterInspector.resource("jei");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        this.runtime = runtime;
        JeiBridge.install(new JeiBridge.Provider() {
            @Override
            public List<ItemStack> items(String search) {
                IIngredientFilter filter = runtime.getIngredientFilter();
                // The player's search text is saved here and put back in the finally block, even
                // if filtering throws, so borrowing the filter for a query leaves the visible JEI
                // search box unchanged.
                String previous = filter.getFilterText();
                try {
                    filter.setFilterText(search);
                    // Empty stacks and stacks JEI marks as hidden are dropped, and each result is
                    // a count-1 copy, so callers never change JEI's own stacks; toList gives an
                    // unmodifiable list.
                    return filter.getFilteredIngredients(VanillaTypes.ITEM_STACK).stream()
                            .filter(stack -> !stack.isEmpty()
                                    && runtime.getIngredientVisibility().isIngredientVisible(
                                    VanillaTypes.ITEM_STACK,
                                    stack
                            ))
                            .map(stack -> stack.copyWithCount(1))
                            .toList();
                } finally {
                    filter.setFilterText(previous);
                }
            }

            @Override
            public String search() {
                return runtime.getIngredientFilter().getFilterText();
            }

            @Override
            public void recipes(ItemStack stack, boolean uses) {
                // uses=true focuses the stack as a recipe input (where it is used); false focuses
                // it as an output (how it is made).
                IFocus<ItemStack> focus = runtime.getJeiHelpers().getFocusFactory().createFocus(
                        uses ? RecipeIngredientRole.INPUT : RecipeIngredientRole.OUTPUT,
                        VanillaTypes.ITEM_STACK,
                        stack
                );
                runtime.getRecipesGui().show(List.of(focus));
            }
        });
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing the field makes the global handler return empty from now on, and the bridge
        // stops getting the provider bound to the old runtime.
        this.runtime = null;
        JeiBridge.install(null);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Ghost drags only work for item stacks; any other ingredient type gets an empty target
        // list, so JEI offers no drop zone.
        registration.addGhostIngredientHandler(InspectorScreen.class, new IGhostIngredientHandler<>() {
            @Override
            public <I> List<Target<I>> getTargetsTyped(
                    InspectorScreen screen,
                    ITypedIngredient<I> ingredient,
                    boolean doStart
            ) {
                Optional<ItemStack> item = ingredient.getItemStack();
                if (item.isEmpty()) {
                    return List.of();
                }
                List<Target<I>> targets = new ArrayList<>();
                // Only menu slots 1 and 2 become targets, and inactive ones are skipped. Each area
                // is a 16x16 square in screen coordinates: with guiLeft 100 and a slot at x 8, the
                // target starts at x 108.
                for (int slot = 1; slot <= 2; slot++) {
                    if (!screen.getMenu().getSlot(slot).isActive()) {
                        continue;
                    }
                    Slot area = screen.getMenu().getSlot(slot);
                    // The loop variable changes, so a copy is needed for the anonymous Target to
                    // capture.
                    int finalSlot = slot;
                    Rect2i target = new Rect2i(
                            screen.getGuiLeft() + area.x,
                            screen.getGuiTop() + area.y,
                            16,
                            16
                    );
                    targets.add(new Target<>() {
                        @Override
                        public Rect2i getArea() {
                            return target;
                        }

                        @Override
                        public void accept(I ignored) {
                            // The ingredient JEI passes in is ignored; the stack read from the
                            // dragged typed ingredient goes to JeiBridge together with this
                            // target's slot index.
                            JeiBridge.ghost(screen.getMenu(), finalSlot, item.get());
                        }
                    });
                }
                return List.copyOf(targets);
            }

            // Nothing was started in getTargetsTyped, so there is nothing to end here.
            @Override
            public void onComplete() {
            }
        });
        registration.addGuiScreenHandler(CatalogueScreen.class, new IScreenHandler<>() {
            @Override
            public IGuiProperties apply(CatalogueScreen screen) {
                // A screen that has not yet been given a positive size gets null, so no area is
                // reported for it.
                if (screen.width <= 0 || screen.height <= 0) {
                    return null;
                }
                // The GUI extent is a fixed 314 by 282 rectangle placed at the screen's own left
                // and top.
                return new Properties(
                        screen,
                        screen.left(),
                        screen.top(),
                        314,
                        282
                );
            }
        });
        registration.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(
                    double mouseX,
                    double mouseY
            ) {
                // This handler is asked on every screen; it only answers for a CatalogueScreen,
                // and only while a runtime is held.
                if (runtime == null || !(Minecraft.getInstance().screen instanceof CatalogueScreen screen)) {
                    return Optional.empty();
                }
                CatalogueScreen.Hovered hovered = screen.hovered(mouseX, mouseY);
                if (hovered == null) {
                    return Optional.empty();
                }
                // An item the catalogue reports as hovered is wrapped as a JEI typed ingredient.
                // If JEI declines to wrap the stack, the result stays empty.
                return runtime.getIngredientManager()
                        .createTypedIngredient(VanillaTypes.ITEM_STACK, hovered.stack())
                        .map(ingredient -> new CatalogueIngredient(ingredient, hovered.area()));
            }
        });
    }

    /**
     * Position and size are fixed when the record is created, while screen width and height are
     * read live from the screen each time they are asked for.
     */
    private record Properties(
            Screen screen,
            int guiLeft,
            int guiTop,
            int guiXSize,
            int guiYSize
    ) implements IGuiProperties {
        @Override
        public Class<? extends Screen> screenClass() {
            return screen.getClass();
        }

        @Override
        public int screenWidth() {
            return screen.width;
        }

        @Override
        public int screenHeight() {
            return screen.height;
        }
    }

    /**
     * The hovered item's area goes with the ingredient, so JEI can tie a click or key press to
     * that exact rectangle.
     */
    private record CatalogueIngredient(ITypedIngredient<ItemStack> ingredient, Rect2i area)
            implements IClickableIngredient<ItemStack> {
        @Override
        public ITypedIngredient<ItemStack> getTypedIngredient() {
            return ingredient;
        }

        @Override
        public Rect2i getArea() {
            return area;
        }
    }
}
