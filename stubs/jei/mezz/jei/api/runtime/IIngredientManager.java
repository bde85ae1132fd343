// Stand-in for JEI's IIngredientManager API.
package mezz.jei.api.runtime;

import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public interface IIngredientManager {
    <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient);
}
