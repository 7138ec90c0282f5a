/*
 * Places the armour HUD widget and turns a drag back into stored offsets. compute builds {x, y,
 * width, height} from the anchor, side, orientation and offsets. applyDrag runs compute with zero
 * offsets to get the base point, then solves for the offsets.
 */
package com.renbeno.syncrepair.hud;

import com.renbeno.syncrepair.SyncRepairConfig;

public class ArmorHudPositioning {

	public static final int STEP = 20;
	public static final int SIZE = 22;
	public static final int HOTBAR_OFFSET = 98;

	public static int[] getWidgetRect(int guiWidth, int guiHeight, int itemCount, SyncRepairConfig config) {
		return compute(config.armorHudOffsetX, config.armorHudOffsetY, guiWidth, guiHeight, itemCount, config);
	}

	public static void applyDrag(int rawX, int rawY, int guiWidth, int guiHeight, int itemCount,
			SyncRepairConfig config) {
		int[] base = compute(0, 0, guiWidth, guiHeight, itemCount, config);
		int sideMultiplier = getSideMultiplier(config);
		// This inverts compute's x = offsetX * multiplier + base.
		config.armorHudOffsetX = (rawX - base[0]) * sideMultiplier;
		if (config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.BOTTOM
				|| config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.HOTBAR) {
			config.armorHudOffsetY = guiHeight - base[3] - rawY;
		} else {
			config.armorHudOffsetY = rawY;
		}
	}

	private static int getSideMultiplier(SyncRepairConfig config) {
		// By default HOTBAR extends right of the hotbar and other anchors measure from the left,
		// so x is mirrored when the chosen side is the opposite one.
		boolean flip = (config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.HOTBAR
						&& config.armorHudSide == SyncRepairConfig.ArmorHudSide.LEFT)
				|| (config.armorHudAnchor != SyncRepairConfig.ArmorHudAnchor.HOTBAR
						&& config.armorHudSide == SyncRepairConfig.ArmorHudSide.RIGHT);
		return flip ? -1 : 1;
	}

	private static int[] compute(int offsetX, int offsetY, int guiWidth, int guiHeight, int itemCount,
			SyncRepairConfig config) {
		int sideMultiplier = getSideMultiplier(config);
		boolean flip = sideMultiplier == -1;
		int sideOffsetMultiplier = flip ? -1 : 0;

		// Four items give 22 + 3 * 20 = 82 pixels; zero items still give 22 through the max.
		int textureWidth = SIZE + Math.max(0, itemCount - 1) * STEP;
		boolean vertical = config.armorHudOrientation == SyncRepairConfig.ArmorHudOrientation.VERTICAL;
		int widgetWidth = vertical ? SIZE : textureWidth;
		int widgetHeight = vertical ? textureWidth : SIZE;

		int x = offsetX * sideMultiplier;
		switch (config.armorHudAnchor) {
			case TOP_CENTER:
				x += (guiWidth - widgetWidth) / 2;
				break;
			case TOP:
			case BOTTOM:
				x += (widgetWidth - guiWidth) * sideOffsetMultiplier;
				break;
			case HOTBAR:
				// Right side at width 320: x = 160 + 98 + offsetX. On the left the widget width is
				// also subtracted, so its right edge sits 98 left of centre.
				x += guiWidth / 2 + HOTBAR_OFFSET * sideMultiplier + widgetWidth * sideOffsetMultiplier;
				break;
			default:
				break;
		}

		int y;
		if (config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.BOTTOM
				|| config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.HOTBAR) {
			// Bottom-based anchors measure offsetY upward from the lower screen edge.
			y = guiHeight - widgetHeight - offsetY;
		} else {
			y = offsetY;
		}

		return new int[]{x, y, widgetWidth, widgetHeight};
	}
}
