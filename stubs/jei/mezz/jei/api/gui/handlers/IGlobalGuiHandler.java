// Stand-in for JEI's IGlobalGuiHandler API.
package mezz.jei.api.gui.handlers;

import java.util.Optional;
import mezz.jei.api.runtime.IClickableIngredient;

public interface IGlobalGuiHandler {
    default Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(double mouseX, double mouseY) {
        return Optional.empty();
    }
}
