/*
 * Draws GUI pieces by cutting regions from the Create filter textures and stretching or tiling
 * them to a requested size. Every draw goes through blit, which assumes a 256×256 sheet.
 * horizontal builds three-slice strips for headers and buttons, nineSlice builds bordered frames,
 * and filterPanel stacks a header, a tiled body and a footer. Tooltips wrap text to a width
 * derived from the GUI width.
 */
package com.lorvivik.filterinspector.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

final class CreateGui
{
    private CreateGui() { }

    static void tooltip(GuiGraphics graphics, Font font, Component line, int mouseX, int mouseY)
    {
        tooltip(graphics, font, List.of(line), mouseX, mouseY);
    }

    static void tooltip(GuiGraphics graphics, Font font, List<Component> lines, int mouseX, int mouseY)
    {
        // Wrap width is GUI width minus 24, clamped to 80..280: a 200-wide GUI gives 176, a
        // 400-wide GUI gives 280, and a 90-wide GUI gives 80.
        int width = Math.max(80, Math.min(280, graphics.guiWidth() - 24));
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines)
        {
            wrapped.addAll(font.split(line, width));
        }
        graphics.renderTooltip(font, wrapped, mouseX, mouseY);
    }

    static void filterPanel(GuiGraphics graphics, int x, int y, int width, int height)
    {
        ResourceLocation texture = AllGuiTextures.FILTER.location;
        horizontal(graphics, texture, x, y, width, 15, 0, 0, 206, 15, 3);
        // Body height excludes the 15 px header and the 30 px footer; height 220 gives 175, tiled
        // as ten full 16 px rows plus a final 15 px row.
        int body = height - 45;
        for (int row = 0; row < body; row += 16)
        {
            for (int col = 0; col < width - 6; col += 16)
            {
                // Edge tiles are clipped and their source region is cropped to match, so partial
                // tiles show part of a tile instead of a squashed one.
                int cellWidth = Math.min(16, width - 6 - col);
                int cellHeight = Math.min(16, body - row);
                blit(graphics, texture, x + 3 + col, y + 15 + row, cellWidth, cellHeight, 4, 20, cellWidth, cellHeight);
            }
        }
        // Side borders are 2 px strips, stretched from a 54 px source to the full body height.
        blit(graphics, texture, x + 1, y + 15, 2, body, 1, 15, 2, 54);
        blit(graphics, texture, x + width - 3, y + 15, 2, body, 203, 15, 2, 54);
        // The footer is a 30 px band: a left cap, a middle stretched horizontally from a 171 px
        // source in 2, 25 and 3 px bands, and a three-piece right cap.
        int bottom = y + height - 30;
        blit(graphics, texture, x, bottom, 3, 30, 0, 69, 3, 30);
        blit(graphics, texture, x + 3, bottom, width - 6, 2, 3, 69, 171, 2);
        blit(graphics, texture, x + 3, bottom + 2, width - 6, 25, 3, 71, 171, 25);
        blit(graphics, texture, x + 3, bottom + 27, width - 6, 3, 3, 96, 171, 3);
        blit(graphics, texture, x + width - 3, bottom, 3, 2, 203, 69, 3, 2);
        blit(graphics, texture, x + width - 3, bottom + 2, 3, 25, 203, 71, 3, 1);
        blit(graphics, texture, x + width - 3, bottom + 27, 3, 3, 203, 96, 3, 3);
    }

    static void filterSlot(GuiGraphics graphics, int x, int y)
    {
        blit(graphics, AllGuiTextures.FILTER.location, x, y, 18, 18, 22, 24, 18, 18);
    }

    static void explanationField(GuiGraphics graphics, int x, int y, int width, int height)
    {
        // Uses 2 px borders from a 137×18 region, so width and height should each be at least 4.
        nineSlice(graphics, AllGuiTextures.ATTRIBUTE_FILTER.location, x, y, width, height, 39, 125, 137, 18, 2);
    }

    static void button(GuiGraphics graphics, AllGuiTextures texture, int x, int y, int width)
    {
        // Keeps 3 px caps from the texture's 18×18 cell and stretches its inner 12 px to the
        // width.
        horizontal(graphics, texture.location, x, y, width, 18, texture.getStartX(), texture.getStartY(), 18, 18, 3);
    }

    /**
     * Draws a left cap, a stretched middle and a right cap; width should be at least twice the
     * edge, or the middle width goes negative.
     */
    private static void horizontal(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
                                   int u, int v, int textureWidth, int textureHeight, int edge)
    {
        blit(graphics, texture, x, y, edge, height, u, v, edge, textureHeight);
        blit(graphics, texture, x + edge, y, width - edge * 2, height, u + edge, v,
                textureWidth - edge * 2, textureHeight);
        blit(graphics, texture, x + width - edge, y, edge, height, u + textureWidth - edge, v, edge, textureHeight);
    }

    private static void nineSlice(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
                                  int u, int v, int textureWidth, int textureHeight, int edge)
    {
        // Target and source offsets advance separately, so each stretched target cell maps onto
        // its own source cell.
        int[] widths = {edge, width - edge * 2, edge};
        int[] heights = {edge, height - edge * 2, edge};
        int[] sourceWidths = {edge, textureWidth - edge * 2, edge};
        int[] sourceHeights = {edge, textureHeight - edge * 2, edge};
        int targetY = y;
        int sourceY = v;
        for (int row = 0; row < 3; row++)
        {
            int targetX = x;
            int sourceX = u;
            for (int column = 0; column < 3; column++)
            {
                // The middle-left cell samples a single source row at v + 1 and stretches it over
                // the middle height.
                if (row == 1 && column == 0)
                {
                    blit(graphics, texture, targetX, targetY, widths[column], heights[row],
                            u, v + 1, edge, 1);
                }
                else
                {
                    blit(graphics, texture, targetX, targetY, widths[column], heights[row],
                            sourceX, sourceY, sourceWidths[column], sourceHeights[row]);
                }
                targetX += widths[column];
                sourceX += sourceWidths[column];
            }
            targetY += heights[row];
            sourceY += sourceHeights[row];
        }
    }

    private static void blit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
                             int u, int v, int regionWidth, int regionHeight)
    {
        // Scales the regionWidth×regionHeight area at (u, v) to width×height, on a 256×256 sheet.
        graphics.blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, 256, 256);
    }
}
