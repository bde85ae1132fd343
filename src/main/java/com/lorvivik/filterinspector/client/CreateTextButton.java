/*
 * Draws an 18-pixel-high Button with Create's button textures, choosing the texture from its
 * state, and centres the label in dark ink without a shadow.
 */
package com.lorvivik.filterinspector.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A text button drawn with Create's button textures; a selected button is shown pressed.
 */
final class CreateTextButton extends Button
{
    private static final int INK = 0xFF171717;

    public boolean selected;

    CreateTextButton(int x, int y, int width, Component message, OnPress onPress)
    {
        super(x, y, width, 18, message, onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // Disabled takes precedence over selected, and selected over hover, so an inactive button
        // shows BUTTON_DISABLED even while selected.
        AllGuiTextures texture = !active ? AllGuiTextures.BUTTON_DISABLED : selected ? AllGuiTextures.BUTTON_DOWN
                : isHovered() ? AllGuiTextures.BUTTON_HOVER : AllGuiTextures.BUTTON;
        CreateGui.button(graphics, texture, getX(), getY(), width);
        Font font = Minecraft.getInstance().font;
        // The label's x is centred by its measured width: a 60-wide button with a 24-pixel label
        // starts the label 18 pixels in.
        graphics.drawString(font, getMessage(), getX() + (width - font.width(getMessage())) / 2, getY() + 5, INK, false);
    }
}
