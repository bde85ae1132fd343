// Stand-in for Minecraft 1.21.1's GuiGraphics: draws nothing, keeps every string (and tooltip line) in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final List<String> text = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public List<String> text() {
        return text;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return buffers;
    }

    public int guiWidth() {
        // This is fixed at 480 here, whereas Minecraft returns the window's scaled GUI width.
        return 480;
    }



    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        // The string is only recorded in order here, not drawn as in Minecraft.
        text.add(s);
        return x + font.width(s) + (shadow ? 1 : 0);
    }


    public int drawString(Font font, Component s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.getString(), x, y, color, shadow);
    }


    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.text(), x, y, color, shadow);
    }

    /**
     * Fills, blits and item rendering draw nothing here, unlike Minecraft's GuiGraphics.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fill(RenderType type, int x1, int y1, int x2, int y2, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        lines.forEach(line -> text.add(line.text()));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        lines.forEach(line -> text.add(line.getString()));
    }

    public void flush() {
    }
}
