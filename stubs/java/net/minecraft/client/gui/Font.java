// Stand-in for Minecraft's font (not Minecraft's code): a fixed 6 px advance per character.
package net.minecraft.client.gui;

public final class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
