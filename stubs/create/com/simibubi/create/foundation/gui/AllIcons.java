// Stand-in for Create 6's AllIcons: 16x16 cells of Create's icon sheet.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllIcons {
    I_CONFIG_PREV(0, 0), I_CONFIG_NEXT(1, 0), I_TRASH(2, 0), I_CONFIRM(3, 0);

    private static final ResourceLocation SHEET = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
    private final int column, row;

    AllIcons(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(SHEET, x, y, column * 16, row * 16, 16, 16);
    }
}
