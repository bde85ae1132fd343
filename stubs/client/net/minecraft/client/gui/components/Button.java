// Stand-in for Minecraft 1.21.1's Button: a widget that runs its action when clicked or on Enter/Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {};
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /**
     * Enter and Space do nothing here, because keyPressed is not overridden, whereas Minecraft's
     * buttons press on them.
     */
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }


    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        graphics.drawString(font, getMessage(), getX() + (width - font.width(getMessage())) / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
    }
}
