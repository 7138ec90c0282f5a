// Stand-in for Minecraft's text field (not Minecraft's code): typing replaces the selection,
// Backspace (259) deletes, Ctrl+A (65 with modifier 2) selects all; the responder hears each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * A single-line text field holding a value, a cursor and a selection end; input edits it only
 * while it is visible, active and focused, and each change reaches the responder. Unlike
 * Minecraft's EditBox, this stub draws no cursor or selection, accepts any typed character, and
 * leaves the arrow, Delete and clipboard keys unhandled.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean charTyped(char character) {
        if (!canConsumeInput()) return false;
        insertText(String.valueOf(character));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        if (event.key() == 65 && (event.modifiers() & 2) != 0) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        if (event.key() == 259) {
            if (cursorPos == highlightPos && cursorPos > 0) highlightPos = cursorPos - 1;
            insertText("");
            return true;
        }
        return false;
    }

    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - (value.length() - (end - start));
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + inserted + value.substring(end);
        cursorPos = highlightPos = start + inserted.length();
        changed();
    }

    private boolean canConsumeInput() {
        return visible && active && isFocused();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        int x = getX();
        int y = getY();
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + getWidth() + 1, y + getHeight() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
            x += 4;
            y += (getHeight() - 8) / 2;
        }
        graphics.text(font, value, x, y, textColor);
    }
}
