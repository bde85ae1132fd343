// Stand-in for JEI's IIngredientFilter API.
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientFilter {
    String getFilterText();

    void setFilterText(String text);

    <T> List<T> getFilteredIngredients(IIngredientType<T> type);
}
