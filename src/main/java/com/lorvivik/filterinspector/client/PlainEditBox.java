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
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(new PlainGraphics(graphics), mouseX, mouseY, partialTick);
    }

    // Forwards drawing to the real graphics, always without text shadow.
    private static final class PlainGraphics extends GuiGraphics {
        private final GuiGraphics target;

        PlainGraphics(GuiGraphics target) {
            super(Minecraft.m_91087_(), target.m_280091_());
            this.target = target;
        }

        @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return target.m_280056_(font, text, x, y, color, false); }
        @Override public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return target.m_280649_(font, text, x, y, color, false); }
        @Override public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return target.m_280614_(font, text, x, y, color, false); }
        @Override public void m_280509_(int x1, int y1, int x2, int y2, int color) { target.m_280509_(x1, y1, x2, y2, color); }
        @Override public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int color) { target.m_285944_(type, x1, y1, x2, y2, color); }
    }
}
