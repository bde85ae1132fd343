// Stand-in for Minecraft 1.21.1's AbstractContainerScreen: a menu's screen whose slot clicks reach the server menu.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) graphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        renderLabels(graphics, mouseX, mouseY);
    }

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn here, unlike Minecraft, which also draws the player inventory
        // label.
        graphics.drawString(font, title, 8, 6, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null && slot.hasItem() && menu.getCarried().isEmpty()) {
            graphics.renderComponentTooltip(font, getTooltipFromContainerItem(slot.getItem()), mouseX, mouseY);
        }
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double px = mouseX - leftPos, py = mouseY - topPos;
        return px >= x - 1 && px < x + width + 1 && py >= y - 1 && py < y + height + 1;
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null) return false;
        ServerPlayer server = minecraft.player.server;
        if (server != null && server.containerMenu != null && server.containerMenu.containerId == menu.containerId) {
            // The click is applied straight to the server player's open menu, unlike Minecraft,
            // which sends it to the server as a packet.
            server.containerMenu.clicked(slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, server);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (super.keyPressed(key, scanCode, modifiers)) return true;
        // Only key code 69 closes the screen here, unlike Minecraft, which checks the inventory
        // key mapping, whatever key it is bound to.
        if (key != 69) return false;
        onClose(); // E, the inventory key, closes the screen
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
