/*
 * Provides a text field that draws its text without shadow. Each render hands the parent EditBox a
 * wrapping GuiGraphics. The wrapper forces shadow off in the three drawString overloads and passes
 * both fill overloads straight to the real graphics.
 */
package com.lorvivik.filterinspector.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class PlainEditBox extends EditBox {
    PlainEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A fresh wrapper is made on every call, so it always targets the graphics passed in for
        // this frame.
        super.renderWidget(new PlainGraphics(graphics), mouseX, mouseY, partialTick);
    }

    // Forwards drawing to the real graphics, always without text shadow.
    private static final class PlainGraphics extends GuiGraphics {
        private final GuiGraphics target;

        PlainGraphics(GuiGraphics target) {
            // The superclass is built on the target's buffer source, so drawing calls not
            // overridden here still go into the same buffers as the target.
            super(Minecraft.getInstance(), target.bufferSource());
            this.target = target;
        }

        /**
         * The shadow argument is ignored and false is passed instead, whatever the caller asked
         * for.
         */
        @Override public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return target.drawString(font, text, x, y, color, false); }
        @Override public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return target.drawString(font, text, x, y, color, false); }
        @Override public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return target.drawString(font, text, x, y, color, false); }
        /**
         * Fills go to the target rather than to the superclass, so they draw with the target's own
         * state instead of the wrapper's.
         */
        @Override public void fill(int x1, int y1, int x2, int y2, int color) { target.fill(x1, y1, x2, y2, color); }
        @Override public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) { target.fill(type, x1, y1, x2, y2, color); }
    }
}
