/*
 * Mod entry point: at the end of every server tick it runs ArmorChecker.checkArmorDamage on each
 * connected player.
 */
package com.renbeno.syncrepair;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;

public class SyncRepair implements ModInitializer {

	public static final String MOD_ID = "syncrepair";

	@Override
	public void onInitialize() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				ArmorChecker.checkArmorDamage(player);
			}
		});
	}
}
