/*
 * Each test writes the mod's config file, wears armor through the game session's commands, runs
 * hud and matches the draw calls it prints, one line per sprite, item, fill, text or blit with its
 * corners and ARGB colour. One temporary game folder serves every case. Each writeConfig call
 * replaces the whole file, so any field it does not name falls back to its default.
 */
package com.renbeno.syncrepair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    @TempDir
    Path dir;

    /**
     * Helmet: 163 of 363 left, 45%, medium colour, and ceil((363 - 163) / 14) = 15 bottles at the
     * default 7 XP per bottle. Chestplate: 488 left, above the 363 cap, so 0 bottles. Leggings: 5
     * of 225 left, 2%, critical colour, with no Mending and so no count.
     */
    private static final String[] ARMOR = { "wear head diamond_helmet 363 200 mending",
            "wear chest diamond_chestplate 528 40 mending", "wear legs iron_leggings 225 220" };

    /** The HUD drawn with that config (JSON members) and the armor above. */
    private List<String> hud(String config) throws Exception {
        GameRun game = new GameRun(dir);
        // Every case zeroes the warning bob, so warning blits can be matched at fixed coordinates.
        game.writeConfig("\"armorHudWarningBobIntensity\": 0, " + config);
        List<String> commands = new ArrayList<>(List.of(ARMOR));
        commands.add("hud");
        // Only the lines printed by the hud command are kept.
        return GameRun.outputOf(game.run(commands.toArray(String[]::new)), "hud");
    }

    private static void assertHas(List<String> lines, String... expected) {
        // Whole lines are matched in any order and extra lines are allowed, so line counts are
        // checked separately.
        for (String line : expected) assertTrue(lines.contains(line), () -> line + " not in " + lines);
    }

    @Test
    void armorWidgetShowsNumbersBottlesWarningAndEmptySlotIcons() throws Exception {
        // Defaults are the HOTBAR anchor, RIGHT side, HOTBAR style and horizontal orientation:
        // four slots from x 311 to 393. The bare boots slot gets its placeholder sprite.
        List<String> hud = hud("\"renderMode\": \"ARMOR_HUD\"");
        assertHas(hud,
                "sprite 311 218 390 240 minecraft:hud/hotbar region 0,0 of 182x22 #FFFFFFFF",
                "sprite 390 218 393 240 minecraft:hud/hotbar region 179,0 of 182x22 #FFFFFFFF",
                "item 314 221 330 237 diamond_helmet",
                "text 313 209 331 218 #FFFFFF00 shadow \"45%\"",
                "text 316 200 328 209 #FF6FCF97 shadow \"15\"",
                // At the cap: 0 in the high colour; no count for the non-Mending leggings.
                "text 339 200 345 209 #FF00FF00 shadow \"0\"",
                "text 356 209 368 218 #FFFF0000 shadow \"2%\"",
                "blit 358 200 366 208 syncrepair:warn.png",
                "sprite 374 221 390 237 minecraft:container/slot/boots");
        // Only the leggings warn: 2% is under the default 10% minimum, while the helmet's 45% and
        // 163 points clear both the 10% and the 20-point minimums.
        assertEquals(1, hud.stream().filter(l -> l.startsWith("blit")).count());
        // Hotbar, widget and status text only: no legacy rows in ARMOR_HUD mode.
        assertEquals(17, hud.size(), hud::toString);

        // VALUE mode prints the 163 points left instead of 45%.
        hud = hud("\"renderMode\": \"ARMOR_HUD\", \"durabilityDisplayMode\": \"VALUE\", \"armorHudIconsShown\": false,"
                + "\"showBars\": false, \"armorHudMinDurabilityPercent\": 0, \"armorHudMinDurabilityValue\": 170");
        // 163 points left is under the value threshold alone.
        assertHas(hud, "text 313 209 331 218 #FFFFFF00 shadow \"163\"", "blit 318 191 326 199 syncrepair:warn.png");
        // Now both the helmet and the leggings warn.
        assertEquals(2, hud.stream().filter(l -> l.startsWith("blit")).count());
        // Hidden icons drop the empty boots placeholder, and bars off drop every itembar line.
        assertFalse(hud.stream().anyMatch(l -> l.contains("container/slot") || l.startsWith("itembar")), hud::toString);
    }

    @Test
    void armorWidgetFollowsAnchorSideStyleAndOrientation() throws Exception {
        // Each row gives an anchor, a side, and the helmet's expected item and percentage-text
        // corners. Top anchors put the text under the slot (y 22), the others put it above (y
        // 209), as ArmorHudAnchor.isTop splits them.
        String[][] anchors = { { "TOP", "LEFT", "item 3 3 19 19", "text 2 22 20 31" },
                { "TOP", "RIGHT", "item 348 3 364 19", "text 347 22 365 31" },
                { "TOP_CENTER", "RIGHT", "item 175 3 191 19", "text 174 22 192 31" },
                { "BOTTOM", "LEFT", "item 3 221 19 237", "text 2 209 20 218" },
                { "BOTTOM", "RIGHT", "item 348 221 364 237", "text 347 209 365 218" },
                { "HOTBAR", "LEFT", "item 36 221 52 237", "text 35 209 53 218" } };
        for (String[] a : anchors) {
            List<String> hud = hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudAnchor\": \"" + a[0]
                    + "\", \"armorHudSide\": \"" + a[1] + "\"");
            assertHas(hud, a[2] + " diamond_helmet", a[3] + " #FFFFFF00 shadow \"45%\"");
        }

        // NONE draws the strip as one translucent fill instead of hotbar sprites.
        assertHas(hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudStyle\": \"NONE\""), "fill 311 218 393 240 #50000000");
        // ROUNDED_CORNERS keeps the hotbar middle and takes 3-pixel end caps from the offhand
        // sprite.
        assertHas(hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudStyle\": \"ROUNDED_CORNERS\""),
                "sprite 311 218 314 240 minecraft:hud/hotbar_offhand_left region 0,1 of 29x24 #FFFFFFFF",
                "sprite 314 218 390 240 minecraft:hud/hotbar region 3,0 of 182x22 #FFFFFFFF",
                "sprite 390 218 393 240 minecraft:hud/hotbar_offhand_left region 19,1 of 29x24 #FFFFFFFF");
        assertHas(hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudStyle\": \"ROUNDED\""),
                "sprite 311 218 332 240 minecraft:hud/hotbar_offhand_left region 0,1 of 29x24 #FFFFFFFF",
                "sprite 352 218 372 240 minecraft:hud/hotbar_offhand_left region 1,1 of 29x24 #FFFFFFFF",
                "sprite 372 218 393 240 minecraft:hud/hotbar_offhand_left region 1,1 of 29x24 #FFFFFFFF");
        // Vertical: the strip is turned into a column, the extras grow sideways.
        assertHas(hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudOrientation\": \"VERTICAL\""),
                "sprite 311 158 333 237 minecraft:hud/hotbar region 0,0 of 182x22 #FFFFFFFF",
                "item 314 201 330 217 iron_leggings",
                "text 334 164 352 173 #FFFFFF00 shadow \"45%\"", "text 354 164 366 173 #FF6FCF97 shadow \"15\"",
                "blit 347 205 355 213 syncrepair:warn.png");
        // Away from the hotbar the extras take the side opposite the configured one.
        assertHas(hud("\"renderMode\": \"ARMOR_HUD\", \"armorHudOrientation\": \"VERTICAL\", \"armorHudAnchor\": \"TOP\","
                + "\"armorHudSide\": \"RIGHT\""), "text 386 6 404 15 #FFFFFF00 shadow \"45%\"", "blit 383 47 391 55 syncrepair:warn.png");
    }

    @Test
    void legacyHudDrawsRowsBarsDurabilityAndBottles() throws Exception {
        // Default legacy position (72, 30) gives these draws. The helmet icon is at 72 - 70 + 2 =
        // 4. The bar runs from 72 - 70 + 20 = 22 to 22 + round(48 * 0.449) = 44, over y 36 to 39.
        // Durability is at x 74, y 30 + (16 - 9) / 2 = 33. Bottles are at x 104. The chestplate
        // row starts 16 lower, at 46, and the leggings row at 62.
        List<String> hud = hud("\"renderMode\": \"LEGACY\", \"enableDamageStatusTexts\": false");
        assertHas(hud, "item 4 30 20 46 diamond_helmet", "fill 22 36 44 39 #FFFFFF00",
                "text 74 33 92 42 #FFFFFF00 shadow \"45%\"", "text 104 33 116 42 #FF6FCF97 shadow \"15\"",
                // At the cap: 0 in the Mending cap colour.
                "text 104 49 110 58 #FFFF00FF shadow \"0\"",
                "item 4 62 20 78 iron_leggings", "text 74 65 86 74 #FFFF0000 shadow \"2%\"");
        assertEquals(15, hud.size(), hud::toString);

        // TOTAL mode puts one count under the four 16-pixel rows at x 4, y 30 + 64 + 1 = 95, with
        // 15 + 0 = 15 bottles.
        hud = hud("\"renderMode\": \"LEGACY\", \"enableDamageStatusTexts\": false, \"showBars\": false,"
                + "\"durabilityDisplayMode\": \"VALUE\", \"bottleCountDisplayMode\": \"TOTAL\"");
        assertHas(hud, "text 74 33 92 42 #FFFFFF00 shadow \"163\"", "text 4 95 70 104 #FF6FCF97 shadow \"Bottles: 15\"");
        // No bar fills and no per-piece counts in the x 104 column.
        assertFalse(hud.stream().anyMatch(l -> l.startsWith("fill") || l.startsWith("text 104")), hud::toString);

        // With both displays off, the hud command prints one line only.
        assertEquals(1, hud("\"renderMode\": \"LEGACY\", \"enableDamageStatusTexts\": false,"
                + "\"enableArmorDurabilityHUD\": false").size());
    }

    @Test
    void statusTextFollowsDamageLevelToggleAndAdvancedLine() throws Exception {
        GameRun game = new GameRun(dir);
        // Armor HUD off leaves only the status text, and near-optimal is hidden to test its
        // toggle.
        game.writeConfig("\"enableArmorDurabilityHUD\": false, \"showMsgNearOptimal\": false");
        // Damage out of 100 at each status threshold.
        String[][] levels = { { "0", "Armor fully repaired", "#FF00FF00" }, { "10", "Minor armor damage", "#FF00FF00" },
                { "11", "Noticeable armor damage", "#FF00FF00" }, { "25", "Noticeable armor damage", "#FF00AA00" },
                { "40", "Moderate armor damage", "#FF00AA00" }, { "55", null, null },
                { "70", "Good time to repair", "#FFFF8000" }, { "71", "Best time to repair!", "#FFFF8000" } };
        List<String> commands = new ArrayList<>();
        // A helmet with max 100 makes damage d leave 1 - d/100. 0 and 10 hit the 1.0 and 0.90
        // bounds. 11 and 25 are both NOTICEABLE, in the high colour at 0.89 and the good colour at
        // 0.75. 55 gives 0.45, NEAR_OPTIMAL, which is hidden. 70 and 71 straddle the 0.30 bound,
        // both in the low colour.
        for (String[] level : levels) {
            commands.add("wear head diamond_helmet 100 " + level[0] + " mending");
            commands.add("hud");
        }
        List<String> out = game.run(commands.toArray(String[]::new));
        for (int i = 0; i < levels.length; i++) {
            // Each slice ends at the next wear echo. Its first line, which hud prints even with
            // both displays off, is dropped, so only the status text is compared.
            List<String> hud = out.subList(out.indexOf("> wear head diamond_helmet 100 " + levels[i][0] + " mending") + 2,
                    i + 1 < levels.length ? out.indexOf("> wear head diamond_helmet 100 " + levels[i + 1][0] + " mending") : out.size());
            List<String> expected = levels[i][1] == null ? List.of()
                    : List.of("text 4 4 " + (4 + 6 * levels[i][1].length()) + " 13 " + levels[i][2] + " shadow \"" + levels[i][1] + "\"");
            assertEquals(expected, hud.subList(1, hud.size()), levels[i][0]);
        }

        // The cap is the helmet's 363, lower than the chestplate's 528. The 15 + 0 bottles are
        // drawn one line step lower, at y 14, in the accent colour.
        game.writeConfig("\"enableArmorDurabilityHUD\": false, \"showAdvancedInformation\": true");
        assertHas(GameRun.outputOf(game.run(ARMOR[0], ARMOR[1], "hud"), "hud"),
                "text 4 14 172 23 #FF00AA00 shadow \"Bottles to cap: 15 (cap 363)\"");
        game.writeConfig("\"enableArmorDurabilityHUD\": false, \"enableDamageStatusTexts\": false");
        assertEquals(1, GameRun.outputOf(game.run(ARMOR[0], "hud"), "hud").size());
    }
}
