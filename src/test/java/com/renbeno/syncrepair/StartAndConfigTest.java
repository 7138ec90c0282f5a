/*
 * Checks how the config is loaded at start through GameRun. A first start with no file applies the
 * default preset, and a change saved in the settings screen is read on the next run. A corrupt or
 * empty file falls back to plain defaults, and a partial one is refilled field by field. Runs
 * share the temp folder, so each run reads the file the previous one left.
 */
package com.renbeno.syncrepair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndConfigTest {
    @TempDir
    Path dir;

    @Test
    void firstStartAppliesDefaultPresetAndMixinDrawsWidget() throws Exception {
        GameRun game = new GameRun(dir);
        List<String> out = game.run("wear head diamond_helmet 363 200 mending", "hud");

        // ARMOR_HUD, CUSTOM and 279 come from the default preset; the plain default mode is
        // LEGACY, as the other tests here show.
        assertEquals("ARMOR_HUD", game.config().get("renderMode").getAsString());
        assertEquals("CUSTOM", game.config().get("xpBottleMode").getAsString());
        assertEquals(279, game.config().get("legacyHudPositionX").getAsInt());
        // The hotbar, then the widget that the mixin appends at its tail.
        List<String> hud = GameRun.outputOf(out, "hud");
        // The Gui stub draws the hotbar first, at x 427 / 2 - 91 = 122, y 240 - 22 = 218, for the
        // default 427 by 240 GUI.
        assertTrue(hud.get(0).endsWith("minecraft:hud/hotbar"));
        assertTrue(hud.contains("item 315 221 331 237 diamond_helmet"), hud::toString);
        assertTrue(hud.stream().noneMatch(l -> l.startsWith("missing")), hud::toString);
    }

    @Test
    void savedChangeIsReadOnNextStart() throws Exception {
        GameRun game = new GameRun(dir);
        // Settings: toggle "Damage status texts", then Save & Close.
        game.run("modmenu", "click 200 40", "click 300 125", "click 200 219");
        assertEquals(false, game.config().get("enableDamageStatusTexts").getAsBoolean());

        List<String> out = game.run("wear head diamond_helmet 363 200 mending", "hud");
        // With the texts switched off, the same helmet that gets a "Good time to repair" line
        // elsewhere gets no such line.
        assertTrue(GameRun.outputOf(out, "hud").stream().noneMatch(l -> l.contains("Good time")));
    }

    @Test
    void corruptOrEmptyFileFallsBackToPlainDefaults() throws Exception {
        GameRun game = new GameRun(dir);
        // An unparsable file and an empty file must both give the same LEGACY output.
        for (String content : new String[] { "{ not json", "" }) {
            Files.createDirectories(game.configFile().getParent());
            Files.writeString(game.configFile(), content);
            List<String> out = game.run("wear head diamond_helmet 363 200 mending", "hud");
            // LEGACY is the plain default: the legacy rows are drawn by the HUD callback.
            assertTrue(GameRun.outputOf(out, "hud").contains("text 74 33 92 42 #FFFFFF00 shadow \"45%\""), out::toString);
        }
    }

    @Test
    void fieldMissingOrNullInOlderFileIsRefilled() throws Exception {
        GameRun game = new GameRun(dir);
        game.writeConfig("\"renderMode\": null, \"showBars\": false");
        // Saving from the layout screen writes the whole repaired config back.
        game.run("modmenu", "click 200 80", "click 213 215");
        // The null render mode is refilled with LEGACY, while the explicit showBars false survives
        // the rewrite.
        assertEquals("LEGACY", game.config().get("renderMode").getAsString());
        assertEquals(false, game.config().get("showBars").getAsBoolean());
    }
}
