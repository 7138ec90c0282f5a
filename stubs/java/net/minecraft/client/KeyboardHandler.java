// Stand-in for Minecraft's keyboard handler (not Minecraft's code): holds the clipboard.
package net.minecraft.client;

public final class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
