// Stand-in for Minecraft's integrated server (not Minecraft's code): its connected players.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public record MinecraftServer(PlayerList getPlayerList) {
}
