// Stand-in for Minecraft's enchantment effect components (not Minecraft's code).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;

public final class EnchantmentEffectComponents {
    /** Mending's effect: durability repaired from picked-up XP. */
    public static final Identifier REPAIR_WITH_XP = Identifier.withDefaultNamespace("repair_with_xp");
}
