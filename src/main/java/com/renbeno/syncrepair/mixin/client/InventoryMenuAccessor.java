/*
 * Mixin accessor exposing InventoryMenu's static map from each armor slot to its empty-slot
 * sprite, for drawing placeholder icons.
 */
package com.renbeno.syncrepair.mixin.client;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Empty armor slot sprites, used by HudArmorPanelMixin for the placeholder icons. */
@Mixin(InventoryMenu.class)
public interface InventoryMenuAccessor {
    @Accessor("TEXTURE_EMPTY_SLOTS")
    static Map<EquipmentSlot, Identifier> getTEXTURE_EMPTY_SLOTS() {
        // Mixin replaces this body; the throw runs only if the accessor was not applied.
        throw new AssertionError();
    }
}
