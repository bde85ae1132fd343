// Stand-in for JEI's runtime: search filter, visibility, focuses, recipes GUI and ingredients over a fixed list of stacks.
package mezz.jei.library.runtime;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IIngredientFilter;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IIngredientVisibility;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class JeiRuntime implements IJeiRuntime, IJeiHelpers, IIngredientFilter, IIngredientVisibility,
        IIngredientManager, IFocusFactory, IRecipesGui {
    private final List<ItemStack> ingredients;
    private String filterText = "";
    private List<IFocus<?>> lastFocuses = List.of();

    public JeiRuntime(List<ItemStack> ingredients) {
        // The search runs over a fixed copy of the stacks passed in, whereas JEI's list comes from
        // its registered ingredients.
        this.ingredients = List.copyOf(ingredients);
    }

    public IIngredientFilter getIngredientFilter() {
        return this;
    }

    public IIngredientVisibility getIngredientVisibility() {
        return this;
    }

    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    public IRecipesGui getRecipesGui() {
        return this;
    }

    public IIngredientManager getIngredientManager() {
        return this;
    }

    public IFocusFactory getFocusFactory() {
        return this;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String text) {
        filterText = text;
    }

    public <T> List<T> getFilteredIngredients(IIngredientType<T> type) {
        Class<? extends T> kind = type.getIngredientClass();
        return ingredients.stream().filter(this::matches).filter(kind::isInstance).<T>map(kind::cast).toList();
    }

    private boolean matches(ItemStack stack) {
        String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        // Only plain words and the @ prefix are understood here, whereas JEI's filter also has
        // other prefixes, such as # for tooltips and $ for tags.
        for (String word : filterText.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (word.startsWith("@")) {
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                if (id == null || !id.getNamespace().contains(word.substring(1))) {
                    return false;
                }
            } else if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    public <T> boolean isIngredientVisible(IIngredientType<T> type, T ingredient) {
        return true; // nothing is hidden in the stand-in's list
    }

    public <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient) {
        if (ingredient instanceof ItemStack stack && stack.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new Typed<>(ingredient));
    }

    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
        return new Focus<>(role, createTypedIngredient(type, ingredient).orElseThrow());
    }

    public void show(List<IFocus<?>> focuses) {
        // The focuses are only stored for lastFocuses here, whereas JEI's recipes GUI opens a
        // screen showing recipes for them.
        lastFocuses = List.copyOf(focuses);
    }

    public List<IFocus<?>> lastFocuses() {
        return lastFocuses;
    }

    private record Typed<T>(T getIngredient) implements ITypedIngredient<T> {
    }

    private record Focus<V>(RecipeIngredientRole getRole, ITypedIngredient<V> getTypedValue) implements IFocus<V> {
    }
}
