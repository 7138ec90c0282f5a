// Stand-in for Minecraft's key event (not Minecraft's code); key codes and modifiers are GLFW's.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
