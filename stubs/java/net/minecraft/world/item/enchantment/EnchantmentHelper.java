// Stand-in for Minecraft's enchantment helper (not Minecraft's code).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    /** Whether an enchantment on the stack carries that effect component. */
    public static boolean has(ItemStack stack, Identifier effectComponent) {
        return stack.enchantmentEffects().contains(effectComponent);
    }
}
