// Stand-in for Minecraft 1.21.1's EditBox: one line of text typed at its end, with max length, hint and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) changed(value.substring(0, length));
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorUneditable(int color) {
        // The stand-in box is always editable, so this colour is never shown.
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        changed(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void changed(String text) {
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || c < ' ' || c == 127 || c == '\u00a7') return false;
        // Characters are only appended at the end here, whereas Minecraft's box inserts at its
        // cursor and replaces any selection.
        if (value.length() < maxLength) changed(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!visible || !isFocused() || key != 259) return false;
        if (!value.isEmpty()) changed(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = bordered ? getX() + 4 : getX(), y = bordered ? getY() + (height - 8) / 2 : getY();
        String shown = value;
        while (font.width(shown) > (bordered ? width - 8 : width)) shown = shown.substring(1);
        if (!shown.isEmpty()) graphics.drawString(font, shown, x, y, textColor, true);
        else if (hint != null && !isFocused()) graphics.drawString(font, hint.getString(), x, y, textColor, true);
        if (isFocused()) graphics.fill(x + font.width(shown), y - 1, x + font.width(shown) + 1, y + 10, 0xFFD0D0D0);
    }
}
