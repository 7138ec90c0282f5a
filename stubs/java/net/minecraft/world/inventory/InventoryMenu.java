// Stand-in for Minecraft's inventory menu (not Minecraft's code): its empty armor slot sprites.
package net.minecraft.world.inventory;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

public class InventoryMenu {
    private static final Map<EquipmentSlot, Identifier> TEXTURE_EMPTY_SLOTS = Map.of(
            EquipmentSlot.HEAD, Identifier.withDefaultNamespace("container/slot/helmet"),
            EquipmentSlot.CHEST, Identifier.withDefaultNamespace("container/slot/chestplate"),
            EquipmentSlot.LEGS, Identifier.withDefaultNamespace("container/slot/leggings"),
            EquipmentSlot.FEET, Identifier.withDefaultNamespace("container/slot/boots"));
}
