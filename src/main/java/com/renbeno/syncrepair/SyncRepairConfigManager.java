/*
 * Loads, caches and saves the config as pretty-printed JSON in syncrepair.json under the Fabric
 * config directory. getConfig loads once and then returns the same cached instance, which callers
 * change in place and persist with save. A missing file is seeded from a built-in preset code
 * through ConfigCodeManager and written at once. An unreadable or malformed file falls back to a
 * fresh SyncRepairConfig, and null fields are then filled from defaults.
 */
package com.renbeno.syncrepair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.renbeno.syncrepair.gui.ConfigCodeManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class SyncRepairConfigManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Code du préréglage « Défaut », appliqué au premier lancement. */
    private static final String DEFAULT_CODE = "SR2-eNqrVipKzUtJLfLNT0lVslJyDPL1D4r3CHVR0lGqKHDKLynJSYVKOYcGh_j7AsVzUtMTkys9SlMC8oszSzLz8yKUrIzMLbFIRCpZ6Zqb6yglFuXmFwHF_dPSilNLgMoNEWKeyfl5xcEZ-eV5SlZpiTnFqbUAH9oyFw";

    /**
     * Null until load runs; save does nothing while it is null.
     */
    private static SyncRepairConfig instance;

    public static SyncRepairConfig getConfig() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    public static void load() {
        Path path = getPath();
        if (!Files.exists(path)) {
            // Premier lancement : préréglage Défaut.
            instance = new SyncRepairConfig();
            ConfigCodeManager.importCode(DEFAULT_CODE, instance);
            // Writing right away means later launches read the file instead of applying the preset
            // again.
            save();
            return;
        }

        SyncRepairConfig loaded = null;
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            // Gson returns null for empty input, which the fallback below covers.
            loaded = GSON.fromJson(json, SyncRepairConfig.class);
        } catch (IOException | JsonSyntaxException ignored) {
            // Fichier inaccessible ou corrompu : les valeurs par défaut seront utilisées en repli.
        }
        instance = (loaded != null) ? loaded : new SyncRepairConfig();
        // Any public field left null, for example a key absent from an older file, takes the value
        // from a fresh SyncRepairConfig; primitive fields can never be null and are not touched.
        repairNullFields(instance);
    }

    public static void save() {
        if (instance == null) return;
        Path path = getPath();
        try {
            // Creates the config directory when it does not exist yet; if writing still fails, the
            // in-memory config stays as it is.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // Sauvegarde impossible : non bloquant.
        }
    }

    private static void repairNullFields(SyncRepairConfig config) {
        SyncRepairConfig defaults = new SyncRepairConfig();
        for (Field f : SyncRepairConfig.class.getFields()) {
            try {
                if (f.get(config) == null) {
                    f.set(config, f.get(defaults));
                }
            } catch (IllegalAccessException ignored) {
                // Champ inaccessible : ignoré.
            }
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("syncrepair.json");
    }
}
