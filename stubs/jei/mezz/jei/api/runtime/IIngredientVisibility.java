// Stand-in for JEI's IIngredientVisibility API.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientVisibility {
    <T> boolean isIngredientVisible(IIngredientType<T> type, T ingredient);
}
