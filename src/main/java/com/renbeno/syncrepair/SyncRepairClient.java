package com.renbeno.syncrepair;

import com.renbeno.syncrepair.hud.HudRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class SyncRepairClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// Repair alert on every client tick; status texts and legacy HUD on every HUD frame.
		ClientTickEvents.END_CLIENT_TICK.register(client -> RepairAlertManager.tick(SyncRepairConfigManager.getConfig()));
		HudRenderCallback.EVENT.register(HudRenderer::render);
	}
}
