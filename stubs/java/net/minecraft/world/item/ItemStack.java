// Stand-in for Minecraft's item stack (not Minecraft's code): an item id, its durability and the
// effect components of its enchantments.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    private final String item;
    private final int maxDamage;
    private final Set<Identifier> enchantmentEffects = new HashSet<>();
    private int damage;

    public ItemStack(String item, int maxDamage) {
        this.item = item;
        this.maxDamage = maxDamage;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isDamageableItem() {
        return maxDamage > 0;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(maxDamage, damage));
    }

    public Set<Identifier> enchantmentEffects() {
        return enchantmentEffects;
    }

    @Override
    public String toString() {
        return item;
    }
}
