// Stand-in for Minecraft's client-side player (not Minecraft's code).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
}
