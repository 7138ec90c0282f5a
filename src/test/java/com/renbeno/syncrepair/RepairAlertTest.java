/*
 * Each test runs wear, unwear, tick and sleep commands in a fresh game folder and counts the toast
 * and sound lines the repair alert prints. Together they check that an alert fires once when a
 * repair becomes due, waits out a cooldown before firing again, and obeys the alert and sound
 * settings.
 */
package com.renbeno.syncrepair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RepairAlertTest {
    @TempDir
    Path dir;

    private static long count(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    void serverTickRaisesOneToastAndSoundOnTheRiseOnly() throws Exception {
        // 200 damage leaves 163 of 363, about 0.449, just under the 0.45 bound, so the status is
        // GOOD_TIME and a repair is due. 100 damage leaves about 0.72, where none is due.
        List<String> out = new GameRun(dir).run(
                "wear head diamond_helmet 363 100 mending", "tick",
                // 60% left: no repair due yet.
                "wear head diamond_helmet 363 200 mending", "tick 3");
        assertEquals(0, count(GameRun.outputOf(out, "tick"), "toast"));
        List<String> rise = GameRun.outputOf(out, "tick 3");
        assertEquals(List.of("toast Armor repair | Good time to repair with XP bottles",
                "sound minecraft:entity.experience_orb.pickup volume 0.6 pitch 1.4"), rise);
    }

    @Test
    void secondRiseWaitsForTheFiveSecondCooldown() throws Exception {
        // 300 damage leaves 63 of 363, BEST_TIME. The second wear comes within the cooldown and
        // stays silent, and the third, after 5100 ms, alerts.
        List<String> out = new GameRun(dir).run(
                "wear head diamond_helmet 363 300 mending", "tick",
                "unwear head", "tick", "wear head diamond_helmet 363 300 mending", "tick",
                "unwear head", "tick", "sleep 5100", "wear head diamond_helmet 363 300 mending", "tick 2");
        assertEquals(1, count(GameRun.outputOf(out, "tick 2"), "toast"));
        assertEquals(2, count(out, "toast"));
    }

    @Test
    void alertsOffShowNothingAndSoundOffKeepsTheToast() throws Exception {
        GameRun game = new GameRun(dir);
        game.writeConfig("\"enableRepairAlerts\": false");
        // Alerts turned on in the settings while a repair is already due: no toast until the next rise.
        List<String> off = game.run("wear head diamond_helmet 363 300 mending", "tick", "modmenu", "click 200 40",
                "size 427 1400", "render", "click 200 261", "sleep 350", "render", "click 380 340", "click 200 1370",
                "tick", "unwear head", "tick", "wear head diamond_helmet 363 300 mending", "# rise", "tick");
        assertEquals(1, count(off, "toast"));
        assertEquals(1, count(GameRun.outputOf(off, "# rise"), "toast"));

        // The file is rewritten whole, so alerts are back on by default and only the sound is off.
        game.writeConfig("\"playRepairAlertSound\": false");
        List<String> out = game.run("wear head diamond_helmet 363 300 mending", "tick");
        assertEquals(1, count(out, "toast"));
        assertTrue(out.stream().noneMatch(l -> l.startsWith("sound")));
    }
}
