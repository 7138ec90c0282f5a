package com.renbeno.syncrepair;

import com.renbeno.syncrepair.gui.SyncRepairMenuScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu's config button opens the mod's menu. */
public class SyncRepairModMenu implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return SyncRepairMenuScreen::new;
	}
}
