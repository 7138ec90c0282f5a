/*
 * Plays the vanilla button-click sound as a UI sound at pitch 1.0, for the mod's own buttons.
 */
package com.renbeno.syncrepair.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/** Feedback sound of the mod's own buttons. */
public class UiSound {

    public static void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private UiSound() {}
}
