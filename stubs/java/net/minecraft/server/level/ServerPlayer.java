// Stand-in for Minecraft's server-side player (not Minecraft's code).
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
