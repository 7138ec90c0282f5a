package com.renbeno.syncrepair.gui;

import net.minecraft.network.chat.Component;

/**
 * Resolves translatable texts (screen labels, enum values) to plain strings through the
 * active language.
 */
public class Lang {

    public static String tr(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * args fill the placeholders of the translated text.
     */
    public static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Localized name for an enum value (key {@code enum.syncrepair.<Type>.<VALUE>}). */
    public static String enumName(Enum<?> value) {
        // For example, RenderMode.ARMOR_HUD looks up enum.syncrepair.RenderMode.ARMOR_HUD.
        return tr("enum.syncrepair." + value.getClass().getSimpleName() + "." + value.name());
    }
    private Lang() {}
}
