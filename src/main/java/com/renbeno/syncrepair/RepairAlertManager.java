/*
 * Raises a single toast, and optionally a sound, when ArmorChecker.shouldRepair turns from false
 * to true, with more than five seconds required between alerts. Each call to tick compares the
 * flag with wasShouldRepair, a static remembered across calls, and with the static lastAlertTime.
 * The toast is handed to the client's toast manager by reflection in showToast.
 */
package com.renbeno.syncrepair;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Alerte « une pièce a besoin d'être réparée » (seulement à la transition non-alerte → alerte).
 */
public class RepairAlertManager {

    /**
     * Flag seen on the previous call; detecting the false-to-true edge depends on it being updated
     * on every path.
     */
    private static boolean wasShouldRepair = false;
    /**
     * Starting at 0 lets the very first edge pass the 5000 ms check, since the current epoch time
     * is far larger.
     */
    private static long lastAlertTime = 0L;

    public static void tick(SyncRepairConfig config) {
        boolean now = ArmorChecker.shouldRepair;
        Minecraft client = Minecraft.getInstance();

        if (!config.enableRepairAlerts) {
            // The flag is still tracked while alerts are off, so turning them back on does not
            // fire for a condition that was already true.
            wasShouldRepair = now;
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: an edge at t=10000 with the last alert at 3000 fires (7000 > 5000), but a new
        // edge at t=12000 is dropped (2000). The edge is consumed anyway by the update below.
        if (now && !wasShouldRepair && (currentTime - lastAlertTime) > 5000) {
            lastAlertTime = currentTime;
            showToast(client, new SystemToast(SystemToast.SystemToastId.NARRATOR_TOGGLE,
                    Component.translatable("syncrepair.alert.title"),
                    Component.translatable("syncrepair.alert.description")));

            // The toast is shown without a player; only the sound needs one.
            if (config.playRepairAlertSound && client.player != null) {
                client.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.6F, 1.4F);
            }
        }

        wasShouldRepair = now;
    }

    /** Ajoute un SystemToast via le ToastManager du client, trouvé par réflexion (pas de dépendance compile). */
    private static void showToast(Minecraft client, Object toast) {
        try {
            // Scans the client's public no-argument methods whose return type is named
            // ToastManager, then uses the first one-argument addToast found and stops there; if
            // none matches, nothing is shown.
            for (var m : client.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!m.getReturnType().getSimpleName().equals("ToastManager")) continue;
                Object manager = m.invoke(client);
                for (var mm : manager.getClass().getMethods()) {
                    if (mm.getName().equals("addToast") && mm.getParameterCount() == 1) {
                        mm.invoke(manager, toast);
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // Affichage de toast indisponible : non bloquant.
        }
    }
}
