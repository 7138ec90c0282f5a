// Stand-in for Minecraft's system toast (not Minecraft's code).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public record SystemToast(SystemToastId id, Component title, Component message) {
    public enum SystemToastId { NARRATOR_TOGGLE }
}
