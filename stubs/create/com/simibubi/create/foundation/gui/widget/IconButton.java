// Stand-in for Create 6's IconButton: an 18x18 button showing an icon that runs a callback.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractWidget {
    private final AllIcons icon;
    private Runnable callback;

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18, Component.empty());
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (callback != null)
            callback.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // BUTTON_DOWN is never drawn here, whereas Create's button shows it while hovered with the
        // mouse button held.
        AllGuiTextures background = !active ? AllGuiTextures.BUTTON_DISABLED
            : isHovered() ? AllGuiTextures.BUTTON_HOVER : AllGuiTextures.BUTTON;
        background.render(graphics, getX(), getY());
        icon.render(graphics, getX() + 1, getY() + 1);
    }
}
