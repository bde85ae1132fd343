// Stand-in for Minecraft 1.21.1's client Font: fixed glyph width of 6, word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int GLYPH = 6;

    public int width(String text) {
        // Here every character counts as 6 pixels, whereas Minecraft's Font measures each glyph's
        // own width.
        return text.length() * GLYPH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String all = text.getString();
        if (all.isEmpty()) return lines;
        int fit = Math.max(1, maxWidth / GLYPH);
        for (String rest : all.split("\n", -1)) {
            while (rest.length() > fit) {
                int space = rest.lastIndexOf(' ', fit);
                lines.add(new FormattedCharSequence(rest.substring(0, space > 0 ? space : fit)));
                rest = rest.substring(space > 0 ? space + 1 : fit);
            }
            lines.add(new FormattedCharSequence(rest));
        }
        return lines;
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        String all = text.getString();
        return FormattedText.of(all.substring(0, Math.min(all.length(), Math.max(0, maxWidth) / GLYPH)));
    }
}
