/*
 * Unit checks of the rules behind the HUD and config codes. They call ArmorChecker, HudRenderer,
 * ArmorHudPositioning and ConfigCodeManager directly, with hand-built stacks and configs instead
 * of a game session.
 */
package com.renbeno.syncrepair;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renbeno.syncrepair.ArmorChecker.RepairStatus;
import com.renbeno.syncrepair.gui.ConfigCodeManager;
import com.renbeno.syncrepair.hud.ArmorHudPositioning;
import com.renbeno.syncrepair.hud.HudRenderer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.Deflater;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;

import org.junit.jupiter.api.Test;

class RulesTest {

    /**
     * Builds an armor stack with that maximum and damage. Mending is given as the REPAIR_WITH_XP
     * effect that hasMendingStatic looks for.
     */
    private static ItemStack piece(int max, int damage, boolean mending) {
        ItemStack stack = new ItemStack("armor", max);
        stack.setDamageValue(damage);
        if (mending) stack.enchantmentEffects().add(EnchantmentEffectComponents.REPAIR_WITH_XP);
        return stack;
    }

    @Test
    void capIsLowestMaximumAmongDamageableMendingPieces() {
        // Without a damageable Mending piece, the cap is 0.
        assertEquals(0, ArmorChecker.calculateCapDurability(new ItemStack[] { ItemStack.EMPTY, piece(100, 0, false) }));
        // 363 wins: the 195 piece is lower but lacks Mending, and the 300 damage on the 363 piece
        // does not count.
        assertEquals(363, ArmorChecker.calculateCapDurability(new ItemStack[] {
                piece(528, 0, true), ItemStack.EMPTY, piece(363, 300, true), piece(195, 0, false) }));
    }

    @Test
    void bottlesRoundUpPerXpBottleMode() {
        SyncRepairConfig config = new SyncRepairConfig();
        ItemStack stack = piece(528, 200, true);
        // 35 points short of a 363 cap: 18 XP.
        assertEquals(0, ArmorChecker.calculateXPBottlesNeededForCap(stack, 328, config));
        // At 3, 7, 11 and custom 1 XP per bottle, a bottle repairs 6, 14, 22 and 2 points. The 35
        // missing points then need ceil(35/6) = 6, ceil(35/14) = 3, ceil(35/22) = 2 and ceil(35/2)
        // = 18 bottles, in enum order.
        int[] expected = { 6, 3, 2, 18 };
        SyncRepairConfig.XPBottleMode[] modes = SyncRepairConfig.XPBottleMode.values();
        config.customXPBottles = 1;
        for (int i = 0; i < modes.length; i++) {
            config.xpBottleMode = modes[i];
            assertEquals(expected[i], ArmorChecker.calculateXPBottlesNeededForCap(stack, 363, config), modes[i].name());
        }
    }

    @Test
    void statusFollowsLowestMendingFractionOnly() {
        assertNull(ArmorChecker.getRepairStatus(new ItemStack[] { piece(100, 90, false), ItemStack.EMPTY }));
        // The undamaged Mending piece and the worse non-Mending one do not count.
        ItemStack[] armor = { piece(200, 0, true), piece(100, 40, true), piece(100, 99, false) };
        // The lowest Mending fraction is 1 - 40/100 = 0.60, the MODERATED_DAMAGE lower bound.
        assertEquals(RepairStatus.MODERATED_DAMAGE, ArmorChecker.getRepairStatus(armor));
    }

    @Test
    void durabilityColourBands() {
        SyncRepairConfig c = new SyncRepairConfig();
        // Each bound is inclusive: 0.8 stays high while 0.79 drops to good, and 0.2 stays low
        // while 0.19 is critical.
        float[] fractions = { 1.0f, 0.8f, 0.79f, 0.6f, 0.4f, 0.2f, 0.19f, 0.0f };
        int[] colours = { c.durabilityHighColor, c.durabilityHighColor, c.durabilityGoodColor, c.durabilityGoodColor,
                c.durabilityMediumColor, c.durabilityLowColor, c.durabilityCriticalColor, c.durabilityCriticalColor };
        for (int i = 0; i < fractions.length; i++) {
            assertEquals(colours[i], HudRenderer.getDurabilityColor(fractions[i], c), "fraction " + fractions[i]);
        }
    }

    @Test
    void dragStoresOffsetsThatPlaceTheWidgetWhereItWasDropped() {
        SyncRepairConfig config = new SyncRepairConfig();
        for (SyncRepairConfig.ArmorHudAnchor anchor : SyncRepairConfig.ArmorHudAnchor.values()) {
            for (SyncRepairConfig.ArmorHudSide side : SyncRepairConfig.ArmorHudSide.values()) {
                config.armorHudAnchor = anchor;
                config.armorHudSide = side;
                // Dropping the 4-slot widget at (100, 50) on a 427 by 240 screen must give back
                // that rect, 82 by 22, under every anchor and side.
                ArmorHudPositioning.applyDrag(100, 50, 427, 240, 4, config);
                assertArrayEquals(new int[] { 100, 50, 82, 22 },
                        ArmorHudPositioning.getWidgetRect(427, 240, 4, config), anchor + " " + side);
            }
        }
    }

    @Test
    void codeRoundTripsSettingsButNeverPresets() {
        SyncRepairConfig source = new SyncRepairConfig();
        source.renderMode = SyncRepairConfig.RenderMode.ARMOR_HUD;
        source.customXPBottles = 12;
        source.presetNames[0] = "Mine";
        source.presetData[0] = "data";
        String code = ConfigCodeManager.export(source);
        // Codes carry the SR2- prefix and URL-safe Base64 without padding.
        assertTrue(code.startsWith("SR2-") && !code.contains("=") && !code.contains("+") && !code.contains("/"));

        SyncRepairConfig target = new SyncRepairConfig();
        target.presetNames[1] = "Kept";
        // The prefix may be left off, and surrounding spaces are ignored.
        assertTrue(ConfigCodeManager.isValid("  " + code.substring(4) + " "));
        assertTrue(ConfigCodeManager.importCode(code, target));
        assertEquals(SyncRepairConfig.RenderMode.ARMOR_HUD, target.renderMode);
        assertEquals(12, target.customXPBottles);
        // Presets stay out of the code, so the target keeps its own.
        assertEquals("", target.presetNames[0]);
        assertEquals("Kept", target.presetNames[1]);
    }

    @Test
    void invalidCodesAreRejectedAndChangeNothing() {
        String nullJson = "SR2-" + Base64.getUrlEncoder().withoutPadding().encodeToString(deflate("null"));
        SyncRepairConfig changed = new SyncRepairConfig();
        changed.renderMode = SyncRepairConfig.RenderMode.ARMOR_HUD;
        String truncated = ConfigCodeManager.export(changed).substring(0, 20);
        // The invalid codes are null, a bare prefix, non-Base64 text, a short body, a well-formed
        // code whose JSON is null, and a cut-off real code.
        String[] invalid = { null, "SR2-", "SR2-not base64!", "SR2-AAAA", nullJson, truncated };
        for (String code : invalid) {
            SyncRepairConfig target = new SyncRepairConfig();
            target.customXPBottles = 30;
            assertFalse(ConfigCodeManager.isValid(code), code);
            assertFalse(ConfigCodeManager.importCode(code, target), code);
            // A rejected code must leave the target unchanged.
            assertEquals(30, target.customXPBottles);
        }
    }

    private static byte[] deflate(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        // The 64-byte buffer holds the compressed form of short text such as "null", and longer
        // input would not fit in one call.
        byte[] out = new byte[64];
        int n = deflater.deflate(out);
        return Arrays.copyOf(out, n);
    }
}
