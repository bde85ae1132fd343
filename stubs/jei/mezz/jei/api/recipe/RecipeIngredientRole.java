// Stand-in for JEI's RecipeIngredientRole enum.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
