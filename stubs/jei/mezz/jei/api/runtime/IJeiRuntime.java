// Stand-in for JEI's IJeiRuntime API.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
    IIngredientFilter getIngredientFilter();

    IIngredientVisibility getIngredientVisibility();

    IJeiHelpers getJeiHelpers();

    IRecipesGui getRecipesGui();

    IIngredientManager getIngredientManager();
}
