/*
 * Lists the pinned filters from the open menu's workspace state, with A, B and remove buttons on
 * each row, drawn over a Create filter panel. Clicks send workspace operations to the server as
 * Manage packets. Pins and button visibility are read again from menu.workspaceState() on each
 * tick or frame. Closing returns to the parent inspector.
 */
package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.network.InspectorNetwork;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.lorvivik.filterinspector.workspace.InspectorWorkspace;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

final class PinnedFiltersScreen extends Screen
{
    private final InspectorScreen parent;
    private final InspectorMenu menu;
    private int left;
    private int top;
    /**
     * Holds one row of three buttons for each possible pin, built once in init; rows past the
     * current pin count are hidden rather than removed.
     */
    private final CreateTextButton[][] buttons = new CreateTextButton[InspectorMemory.MAX_PINS][3];

    PinnedFiltersScreen(InspectorScreen parent, InspectorMenu menu)
    {
        super(Component.translatable("workspace.filterinspector.pins_title"));
        this.parent = parent;
        this.menu = menu;
    }

    @Override
    protected void init()
    {
        // Centres the fixed 314×220 panel; a 400×300 screen gives left 43 and top 40.
        left = (this.width - 314) / 2;
        top = (this.height - 220) / 2;
        for (int row = 0; row < InspectorMemory.MAX_PINS; row++)
        {
            final int index = row;
            for (int column = 0; column < 3; column++)
            {
                final int action = column;
                // Buttons are 25 px wide at a 29 px pitch, and rows are 19 px apart; index and
                // action are copied into finals so each lambda keeps its own row and column.
                buttons[row][column] = addRenderableWidget(new CreateTextButton(left + 218 + column * 29,
                        top + 32 + row * 19, 25, Component.literal(new String[]{"A", "B", "x"}[column]), button ->
                {
                    if (action == 2)
                    {
                        // Remove keeps this screen open; the next tick hides the row that no
                        // longer has a pin.
                        send(InspectorWorkspace.REMOVE_PIN, index);
                    }
                    else
                    {
                        // A and B switch to compare mode only when needed, then set target 0 for A
                        // or 3 for B, then load the pin, sending the packets in that order.
                        if (menu.workspaceMode() != InspectorWorkspace.COMPARE)
                        {
                            send(InspectorWorkspace.MODE, InspectorWorkspace.COMPARE);
                        }
                        send(InspectorWorkspace.FILTER_TARGET, action == 0 ? 0 : 3);
                        send(InspectorWorkspace.USE_PIN, index);
                        onClose();
                    }
                }));
                buttons[row][column].setTooltip(Tooltip.create(Component.translatable(
                        "workspace.filterinspector." + new String[]{"use_a", "use_b", "remove_pin"}[column])));
            }
        }
        addRenderableWidget(new CreateTextButton(left + 218, top + 196, 82,
                Component.translatable("menu.filterinspector.done"), button -> onClose()));
        // Sets button visibility at once, so empty rows are not drawn before the first tick.
        tick();
    }

    private void send(int operation, int value)
    {
        PacketDistributor.sendToServer(new InspectorNetwork.Manage(menu.containerId, operation, value, ""));
    }

    @Override
    public void tick()
    {
        // Uses setScreen(null) rather than onClose, so the parent is not reopened once the
        // player's container is no longer this menu.
        if (minecraft.player == null || minecraft.player.containerMenu != menu)
        {
            minecraft.setScreen(null);
            return;
        }
        for (int row = 0; row < InspectorMemory.MAX_PINS; row++)
        {
            for (int column = 0; column < 3; column++)
            {
                buttons[row][column].visible = row < menu.workspaceState().pins().size();
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        RenderSystem.enableDepthTest();
        CreateGui.filterPanel(graphics, left, top, 314, 220);
        graphics.drawString(font, title, left + (314 - font.width(title)) / 2, top + 4, 0xFF171717, false);
        List<Component> pins = menu.workspaceState().pins();
        for (int i = 0; i < pins.size(); i++)
        {
            // Pin names are cut to 198 px, so they end before the buttons at 218.
            graphics.drawString(font, font.substrByWidth(pins.get(i), 198).getString(), left + 14,
                    top + 37 + i * 19, 0xFF171717, false);
        }
        // With no pins, a hint is wrapped to 288 px and drawn in 10 px lines.
        if (pins.isEmpty())
        {
            int y = top + 36;
            for (FormattedCharSequence line : font.split(Component.translatable("workspace.filterinspector.pin_first"), 288))
            {
                graphics.drawString(font, line, left + 12, y, 0xFF171717, false);
                y += 10;
            }
        }
        // Flushes the batched background drawing, so widgets rendered afterwards appear on top.
        graphics.flush();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.render(graphics, mouseX, mouseY, partialTick);
        List<Component> pins = menu.workspaceState().pins();
        for (int i = 0; i < pins.size(); i++)
        {
            // The hover area covers the 200 px name column and one 19 px row, matching the button
            // rows.
            if (mouseX >= left + 12 && mouseX < left + 212
                    && mouseY >= top + 32 + i * 19 && mouseY < top + 51 + i * 19)
            {
                // Shows the full, untruncated pin text as plain literal text.
                CreateGui.tooltip(graphics, font, Component.literal(pins.get(i).getString()), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void onClose()
    {
        minecraft.setScreen(parent);
    }
}
