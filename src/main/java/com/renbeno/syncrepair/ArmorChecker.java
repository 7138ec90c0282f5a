package com.renbeno.syncrepair;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Mending math on the worn armor: the cap every Mending piece can be held at, the XP bottles each
 * needs to reach it, and the repair status of the set.
 */
public class ArmorChecker {

    /** Set on each server tick; RepairAlertManager reads it on the client tick. */
    public static boolean shouldRepair = false;

    /** Mending repairs 2 durability points per XP point. */
    private static final int DURABILITY_PER_XP = 2;

    public enum RepairStatus {
        FULLY_REPAIRED, MINOR_DAMAGE, NOTICEABLE_DAMAGE, MODERATED_DAMAGE, NEAR_OPTIMAL, GOOD_TIME, BEST_TIME
    }

    public static void checkArmorDamage(ServerPlayer player) {
        RepairStatus status = getRepairStatus(getArmor(player));
        shouldRepair = status == RepairStatus.GOOD_TIME || status == RepairStatus.BEST_TIME;
    }

    /** The four armor slots, head to feet, empty stacks included. */
    public static ItemStack[] getArmor(Player player) {
        return new ItemStack[] {
                player.getItemBySlot(EquipmentSlot.HEAD),
                player.getItemBySlot(EquipmentSlot.CHEST),
                player.getItemBySlot(EquipmentSlot.LEGS),
                player.getItemBySlot(EquipmentSlot.FEET) };
    }

    public static boolean hasMendingStatic(ItemStack stack) {
        return !stack.isEmpty() && EnchantmentHelper.has(stack, EnchantmentEffectComponents.REPAIR_WITH_XP);
    }

    private static boolean isMendingPiece(ItemStack stack) {
        return stack.isDamageableItem() && hasMendingStatic(stack);
    }

    /** Lowest maximum durability among the damageable Mending pieces; 0 when there is none. */
    public static int calculateCapDurability(ItemStack[] armor) {
        int cap = 0;
        for (ItemStack stack : armor) {
            if (isMendingPiece(stack) && (cap == 0 || stack.getMaxDamage() < cap)) {
                cap = stack.getMaxDamage();
            }
        }
        return cap;
    }

    /** Bottles to bring the remaining durability up to the cap, rounded up; 0 at or above it. */
    public static int calculateXPBottlesNeededForCap(ItemStack stack, int capDurability, SyncRepairConfig config) {
        int missing = capDurability - (stack.getMaxDamage() - stack.getDamageValue());
        if (missing <= 0) return 0;
        int perBottle = DURABILITY_PER_XP * getXPPerBottle(config);
        return (missing + perBottle - 1) / perBottle;
    }

    private static int getXPPerBottle(SyncRepairConfig config) {
        return switch (config.xpBottleMode) {
            case MINIMUM -> 3;
            case AVERAGE -> 7;
            case MAXIMUM -> 11;
            case CUSTOM -> config.customXPBottles;
        };
    }

    /** Lowest remaining fraction among the damageable Mending pieces; -1 when none is worn. */
    public static float getLowestFraction(ItemStack[] armor) {
        float lowest = -1.0f;
        for (ItemStack stack : armor) {
            if (!isMendingPiece(stack)) continue;
            float fraction = 1.0f - (float) stack.getDamageValue() / stack.getMaxDamage();
            if (lowest < 0 || fraction < lowest) lowest = fraction;
        }
        return lowest;
    }

    /** Null when no Mending piece is worn. */
    public static RepairStatus getRepairStatus(ItemStack[] armor) {
        float fraction = getLowestFraction(armor);
        if (fraction < 0) return null;
        if (fraction >= 1.0f) return RepairStatus.FULLY_REPAIRED;
        if (fraction >= 0.90f) return RepairStatus.MINOR_DAMAGE;
        if (fraction >= 0.75f) return RepairStatus.NOTICEABLE_DAMAGE;
        if (fraction >= 0.60f) return RepairStatus.MODERATED_DAMAGE;
        if (fraction >= 0.45f) return RepairStatus.NEAR_OPTIMAL;
        if (fraction >= 0.30f) return RepairStatus.GOOD_TIME;
        return RepairStatus.BEST_TIME;
    }
}
