// Stand-in for Minecraft's equipment slots (not Minecraft's code): the armor slots.
package net.minecraft.world.entity;

public enum EquipmentSlot { HEAD, CHEST, LEGS, FEET }
