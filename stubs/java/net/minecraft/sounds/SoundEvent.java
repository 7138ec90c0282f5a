// Stand-in for Minecraft's sound event (not Minecraft's code).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
