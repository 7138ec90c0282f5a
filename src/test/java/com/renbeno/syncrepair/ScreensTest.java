/*
 * Drives the mod's menu screens end to end through GameRun. Each test feeds a script of clicks,
 * keys, typing, scrolls, drags, resizes and render or screen dumps, then checks the printed draw
 * lines and the config JSON the run leaves behind. GameRun.outputOf picks out the lines printed
 * after a given script entry, and the entries starting with # serve only as such markers. Several
 * runs on one GameRun share the temp folder, so a later run starts from the saved config. Keys use
 * GLFW numbering: 256 is Escape, 259 is Backspace, and 65 with modifier 2 is Ctrl+A.
 */
package com.renbeno.syncrepair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.renbeno.syncrepair.gui.ConfigCodeManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir
    Path dir;

    /**
     * Matches any text draw whose quoted string equals text exactly, wherever it sits; fills,
     * items and sprites never match.
     */
    private static boolean drawn(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.startsWith("text") && l.endsWith("\"" + text + "\""));
    }

    /**
     * Like drawn, but also pins the top-left corner, because at is a prefix test on "x y". For
     * example, "349 828" requires the text to start at x 349, y 828 after the pose transform.
     */
    private static boolean drawnAt(List<String> lines, String at, String text) {
        return lines.stream().anyMatch(l -> l.startsWith("text " + at) && l.endsWith("\"" + text + "\""));
    }

    @Test
    void menuOpensEachScreenAndClosingReturns() throws Exception {
        // The assertion below maps the menu buttons: y 40, 80, 120 and 160 open settings, layout,
        // presets and config code, and y 195 closes the menu. Escape, 213 215 and 213 210 lead
        // back to the menu before the next click.
        List<String> out = new GameRun(dir).run("modmenu", "render", "screen",
                "click 200 40", "screen", "key 256", "click 200 80", "screen", "click 213 215",
                "click 200 120", "screen", "click 213 210", "click 200 160", "screen", "key 256", "screen",
                "click 200 195", "screen");
        // Checks that the menu itself shows the Config Code button text after the first render.
        assertTrue(drawn(GameRun.outputOf(out, "render"), "Config Code"));
        // Only screen dumps are kept, so this order proves each button opened its own screen, each
        // way back reached the menu, and the last button leaves no screen open.
        assertEquals(List.of("screen SyncRepairMenuScreen", "screen SyncRepairSettingsScreen",
                "screen HudLayoutScreen", "screen PresetsScreen", "screen ConfigCodeScreen",
                "screen SyncRepairMenuScreen", "screen none"),
                out.stream().filter(l -> l.startsWith("screen ")).toList());
        // The stub blit prints a line starting "missing texture" for any texture absent from the
        // class path, so this checks that every texture the menus drew exists.
        assertTrue(out.stream().noneMatch(l -> l.startsWith("missing")));
    }

    @Test
    void settingsEditEveryKindOfRowThenSaveAndClose() throws Exception {
        GameRun game = new GameRun(dir);
        // A 1400 px tall GUI keeps rows as low as y 1370 inside the screen, so fixed coordinates
        // reach the whole expanded list.
        List<String> out = game.run("modmenu", "click 200 40", "size 427 1400", "render",
                // Expand every section, bottom first so the headers above stay put.
                "click 200 288", "click 200 261", "click 200 234", "click 200 207", "click 200 180", "sleep 350", "render",
                "click 380 150", "click 300 75", "click 300 100", "click 300 730", "click 200 745",
                "click 370 830", "click 370 830", "click 370 830", "# bob at 0", "render",
                "click 390 830", "click 390 830", "click 390 830", "click 390 830", "click 390 830", "click 390 830",
                "click 390 830", "click 390 830", "click 390 830", "click 390 830", "click 390 830", "# bob at 10", "render",
                // Custom XP per bottle is ignored unless the mode is CUSTOM.
                "click 300 940", "click 300 980", "click 390 965", "click 300 940", "click 300 1015", "click 390 965",
                // Colour modal: five digits do not apply, six do; swatch, reset, close, Escape.
                "click 200 1075", "render", "key 65 2", "type 12345", "# five", "render", "type 6", "# six", "render",
                "click 130 715", "# swatch", "render", "click 150 740", "click 250 740", "# closed", "render",
                "click 200 1100", "render", "key 256", "screen", "render", "click 200 1370", "screen");

        // The bob value keeps its right edge at 355 with the 6 px font. "0" spans 349 to 355 and
        // "10" spans 343 to 355. Three clicks at x 370 reach 0, and eleven at x 390 leave it at
        // 10, the value saved below.
        assertTrue(drawnAt(GameRun.outputOf(out, "# bob at 0"), "349 828", "0"));
        assertTrue(drawnAt(GameRun.outputOf(out, "# bob at 10"), "343 828", "10"));
        // With five digits typed the colour still shows #00FF00; only the sixth completes a hex
        // code, shown as #123456.
        assertTrue(drawn(GameRun.outputOf(out, "# five"), "#00FF00"));
        assertTrue(drawn(GameRun.outputOf(out, "# six"), "#123456"));
        // The swatch click replaces #123456 with #6FCF97. The click at 150 740 then brings #00FF00
        // back, and the click at 250 740 closes the modal.
        assertTrue(drawn(GameRun.outputOf(out, "# swatch"), "#6FCF97"));
        List<String> closed = GameRun.outputOf(out, "# closed");
        assertTrue(drawn(closed, "#00FF00") && !drawn(closed, "Edit High durability"));
        // Escape closes only the Good durability modal, not the screen, so the sole screen change
        // is the final click at 200 1370 back to the menu.
        assertEquals(List.of("screen SyncRepairSettingsScreen", "screen SyncRepairMenuScreen"),
                out.stream().filter(l -> l.startsWith("screen ")).toList());
        assertFalse(drawn(GameRun.outputOf(out, "render"), "Edit Good durability"));

        JsonObject config = game.config();
        assertTrue(config.get("showAdvancedInformation").getAsBoolean());
        assertEquals("LEGACY", config.get("renderMode").getAsString());
        assertEquals("ROUNDED", config.get("armorHudStyle").getAsString());
        assertEquals(10, config.get("armorHudWarningBobIntensity").getAsInt());
        assertEquals("CUSTOM", config.get("xpBottleMode").getAsString());
        assertEquals(8, config.get("customXPBottles").getAsInt());
        // 0xFF00FF00 is a negative Java int, so the JSON holds the colour as the signed value
        // -16711936, alpha byte included.
        assertEquals(0xFF00FF00, config.get("durabilityHighColor").getAsInt());
    }

    @Test
    void settingsScrollByWheelAndScrollbar() throws Exception {
        // Wheel steps of -2 and then -10 scroll down to the bottom. x 414 is the scrollbar column,
        // dragged back up to the top.
        List<String> out = new GameRun(dir).run("modmenu", "click 200 40", "render",
                "scroll 200 100 -2", "# wheel", "render", "scroll 200 100 -10", "# bottom", "render",
                "click 414 150", "drag 414 60", "release 414 60", "# dragged up", "render",
                "click 200 47", "sleep 350", "render", "# collapsed", "render");
        // Rows are drawn at x 40 and section headers at x 32; "Render mode" has 11 characters, so
        // it ends at 40 + 66 = 106.
        assertTrue(GameRun.outputOf(out, "# wheel").contains("text 40 37 106 46 #FF8FAD9C shadow \"Render mode\""));
        assertTrue(GameRun.outputOf(out, "# bottom").contains("text 32 178 74 187 #FFE7F3EC shadow \"Colours\""));
        assertTrue(GameRun.outputOf(out, "# dragged up").contains("text 32 47 74 56 #FFE7F3EC shadow \"General\""));
        // Clicking the General header, back at y 47 after the drag, collapses it, so its Render
        // mode row is no longer drawn.
        assertFalse(drawn(GameRun.outputOf(out, "# collapsed"), "Render mode"));
    }

    @Test
    void settingsResetRestoresDefaultsAndKeepsPresets() throws Exception {
        GameRun game = new GameRun(dir);
        // Saves preset slot 1 from the first-start state, leaves with Escape, then resets from the
        // settings screen at 350 210.
        game.run("modmenu", "click 200 120", "click 200 60", "key 256", "click 200 40", "click 350 210");
        JsonObject config = game.config();
        assertEquals("LEGACY", config.get("renderMode").getAsString());
        // 72 is the plain default, unlike the 279 the default preset applies on first start. So
        // the reset ignored the preset, while slot 1 kept its name and data.
        assertEquals(72, config.get("legacyHudPositionX").getAsInt());
        assertEquals("Preset 1", config.getAsJsonArray("presetNames").get(0).getAsString());
        assertFalse(config.getAsJsonArray("presetData").get(0).getAsString().isEmpty());
    }

    @Test
    void layoutDragsBoxesWithCollisionAndDoneSaves() throws Exception {
        GameRun game = new GameRun(dir);
        // A file holding only this field is not a first start, so the other fields take plain
        // defaults and the layout shows only the LEGACY box.
        game.writeConfig("\"enableDamageStatusTexts\": false");
        List<String> legacy = GameRun.outputOf(game.run("modmenu", "click 200 80", "render"), "render");
        assertTrue(drawn(legacy, "Legacy HUD") && !drawn(legacy, "Status texts"), legacy::toString);

        // With no file, the next start applies the default preset, whose ARMOR_HUD mode shows the
        // status texts and armor boxes instead.
        Files.delete(game.configFile());
        List<String> out = game.run("modmenu", "click 200 80", "render",
                "click 10 8", "drag 300 100", "release 300 100");
        assertTrue(drawn(GameRun.outputOf(out, "render"), "Status texts") && drawn(GameRun.outputOf(out, "render"), "Armor HUD"));
        assertFalse(drawn(GameRun.outputOf(out, "render"), "Legacy HUD"));
        // Not saved before Done.
        assertEquals(4, game.config().get("topTextsPositionX").getAsInt());

        out = game.run("modmenu", "click 200 80", "click 10 8", "drag 300 100",
                // Diagonal into the armor box: slides along X only; then straight down: stops.
                "drag 156 224", "drag 156 300", "# stopped", "render",
                // Clear of the armor box on the left, then diagonal into it: slides along Y only.
                "drag 106 100", "drag 146 224", "release 146 224", "click 213 215");
        // "Status texts" has 12 characters, so it spans 152 to 224; the straight downward drag
        // left the box at y 86.
        assertTrue(GameRun.outputOf(out, "# stopped").contains("text 152 86 224 95 #FFFFFFFF shadow \"Status texts\""));
        // Done at 213 215 writes the position the last drag ended on.
        assertEquals(100, game.config().get("topTextsPositionX").getAsInt());
        assertEquals(-20, game.config().get("topTextsPositionY").getAsInt());

        // Grabbed where the stored -20 puts it; then the armor box is dragged up.
        out = game.run("modmenu", "click 200 80", "click 110 224", "drag 400 200", "release 400 200",
                "click 350 225", "drag 350 100", "click 213 215", "wear head diamond_helmet 363 200 mending", "hud");
        // Far half: stored back from the right and bottom edges, and drawn there.
        assertEquals(-180, game.config().get("topTextsPositionX").getAsInt());
        assertEquals(-44, game.config().get("topTextsPositionY").getAsInt());
        // Dragging the armor box from y 225 to 100 moves it up by 125, so the helmet drawn at y
        // 221 on first start now appears at 221 - 125 = 96.
        assertTrue(GameRun.outputOf(out, "hud").containsAll(List.of("item 315 96 331 112 diamond_helmet",
                "text 247 196 361 205 #FFFFFF00 shadow \"Good time to repair\"")), out::toString);
    }

    @Test
    void presetsSaveLoadClearAndIgnoreEmptySlots() throws Exception {
        GameRun game = new GameRun(dir);
        // In box 1, Ctrl+A and typing replace the name. In box 2, Ctrl+A and Backspace empty it
        // before its save button at 200 90 is pressed.
        List<String> out = game.run("modmenu", "click 200 120",
                "click 100 60", "key 65 2", "type Mine", "click 200 60", "# saved", "render",
                "click 100 90", "key 65 2", "key 259", "click 200 90");
        assertTrue(drawn(GameRun.outputOf(out, "# saved"), "Preset 1 saved"));
        // The dim overlay lies under the name boxes.
        assertEquals("fill 0 0 427 240 #CC0C120E", GameRun.outputOf(out, "# saved").get(0));
        // A blank name is saved as the default one.
        assertEquals("[\"Mine\",\"Preset 2\",\"\",\"\",\"\"]", game.config().get("presetNames").toString());

        out = game.run("modmenu",
                // Change the render mode, then load preset 1 back.
                "click 200 40", "click 300 75", "click 300 100", "click 200 219", "click 200 120",
                "click 270 60", "# loaded", "render", "click 340 90", "click 270 120", "click 340 120", "render");
        assertTrue(drawn(GameRun.outputOf(out, "# loaded"), "Preset 1 loaded"));
        // Slot 3 was never saved, so loading it at 270 120 and clearing it at 340 120 print
        // nothing.
        assertEquals(List.of(), GameRun.outputOf(out, "click 270 120"));
        assertEquals(List.of(), GameRun.outputOf(out, "click 340 120"));
        JsonObject config = game.config();
        // Preset 1 was saved from the first-start config, so loading it undoes the render mode
        // change.
        assertEquals("ARMOR_HUD", config.get("renderMode").getAsString());
        assertEquals("[\"Mine\",\"\",\"\",\"\",\"\"]", config.get("presetNames").toString());
        // Clearing slot 2 emptied its stored name, yet its row still shows the default label.
        assertTrue(drawn(GameRun.outputOf(out, "render"), "Preset 2"));
    }

    @Test
    void configCodeExportsAndImportsOnlyValidCodes() throws Exception {
        GameRun game = new GameRun(dir);
        SyncRepairConfig wanted = new SyncRepairConfig();
        wanted.armorHudOffsetX = 5;
        String code = ConfigCodeManager.export(wanted);
        // The clipboard dump shows what the click at 100 130 copied. The box at 100 100 is emptied
        // before Import at 300 130 is tried empty, then with SR2-xyz, then with the exported code.
        List<String> out = game.run("modmenu", "click 200 160", "# shown", "render", "click 100 130", "clipboard",
                "click 100 100", "key 65 2", "key 259", "# empty", "render", "click 300 130", "type SR2-xyz", "# invalid", "render",
                "click 300 130", "screen", "key 65 2", "type " + code, "click 300 130", "screen");
        // The code box is drawn after the dim overlay.
        String shown = GameRun.outputOf(out, "# shown").get(3);
        // substring(10) drops the 10-character prefix of the printed clipboard line, so the code
        // shown on screen must equal the copied text.
        assertTrue(shown.endsWith(" shadow \"" + GameRun.outputOf(out, "clipboard").get(0).substring(10) + "\""), shown);
        // "Import" is six characters, so it spans 294 to 330. The label is drawn the same way for
        // an empty box and for the invalid SR2-xyz code.
        assertTrue(GameRun.outputOf(out, "# empty").contains("text 294 131 330 140 #FF8FAD9C shadow \"Import\""));
        assertTrue(GameRun.outputOf(out, "# invalid").contains("text 294 131 330 140 #FF8FAD9C shadow \"Import\""));
        assertEquals(List.of("screen ConfigCodeScreen", "screen SyncRepairMenuScreen"),
                out.stream().filter(l -> l.startsWith("screen ")).toList());
        // Only the valid code took effect: the offset 5 arrives with every other field from a
        // fresh SyncRepairConfig, whose render mode is LEGACY rather than the first-start
        // ARMOR_HUD.
        assertEquals(5, game.config().get("armorHudOffsetX").getAsInt());
        assertEquals("LEGACY", game.config().get("renderMode").getAsString());
    }
}
