// Stand-in for Create 6's AllGuiTextures: named regions of Create's GUI sheets.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures {
    FILTER("filter", 0, 0, 214, 99),
    ATTRIBUTE_FILTER("attribute_filter", 0, 0, 214, 143),
    PLAYER_INVENTORY("player_inventory", 0, 0, 176, 108),
    BUTTON("widgets", 0, 0, 18, 18),
    BUTTON_HOVER("widgets", 18, 0, 18, 18),
    BUTTON_DOWN("widgets", 36, 0, 18, 18),
    BUTTON_DISABLED("widgets", 54, 0, 18, 18),
    STOCK_KEEPER_REQUEST_SCROLL_PAD("stock_keeper", 0, 0, 4, 1),
    STOCK_KEEPER_REQUEST_SCROLL_MID("stock_keeper", 4, 0, 4, 10);

    public final ResourceLocation location;
    private final int startX, startY, width, height;

    AllGuiTextures(String sheet, int startX, int startY, int width, int height) {
        location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + sheet + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }
}
