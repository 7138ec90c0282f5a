// Stand-in for Minecraft's toast manager (not Minecraft's code): prints each toast shown.
package net.minecraft.client.gui.components.toasts;

public final class ToastManager {
    public void addToast(SystemToast toast) {
        System.out.println("toast " + toast.title().getString() + " | " + toast.message().getString());
    }
}
