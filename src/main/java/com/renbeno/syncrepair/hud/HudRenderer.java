package com.renbeno.syncrepair.hud;

import com.renbeno.syncrepair.ArmorChecker;
import com.renbeno.syncrepair.SyncRepairConfig;
import com.renbeno.syncrepair.SyncRepairConfigManager;
import com.renbeno.syncrepair.gui.Lang;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the status texts and the legacy HUD, and sizes every HUD element for HudLayoutScreen.
 * The armor-bar widget itself is drawn by HudArmorPanelMixin.
 */
public class HudRenderer {

	private static final int TOP_TEXTS_WIDTH = 180;
	private static final int LINE_STEP = 10;
	/** The legacy box starts 70 px left of and 2 px above the position it is drawn at. */
	private static final int LEGACY_LEFT = 70;
	private static final int LEGACY_WIDTH = 130;
	private static final int LEGACY_ROW = 16;
	private static final int LEGACY_HEIGHT = 4 * LEGACY_ROW + 12;
	private static final int BAR_WIDTH = 48;

	/** HUD callback: status texts and, in LEGACY mode, the legacy HUD at their stored positions. */
	public static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
		Minecraft minecraft = Minecraft.getInstance();
		SyncRepairConfig config = SyncRepairConfigManager.getConfig();
		if (minecraft.player == null) return;
		int width = graphics.guiWidth();
		int height = graphics.guiHeight();
		if (config.enableDamageStatusTexts) {
			renderTopTextsAt(graphics, minecraft, minecraft.font, config,
					resolve(config.topTextsPositionX, width), resolve(config.topTextsPositionY, height), true);
		}
		if (config.enableArmorDurabilityHUD && config.renderMode == SyncRepairConfig.RenderMode.LEGACY) {
			renderLegacyModeAt(graphics, minecraft.font, minecraft.player, config,
					resolve(config.legacyHudPositionX, width), resolve(config.legacyHudPositionY, height));
		}
	}

	/** Negative values count back from the right or bottom edge, as HudLayoutScreen stores them. */
	private static int resolve(int value, int dimension) {
		return value < 0 ? dimension + value : value;
	}

	public static int getDurabilityColor(float fraction, SyncRepairConfig config) {
		if (fraction >= 0.8f) return config.durabilityHighColor;
		if (fraction >= 0.6f) return config.durabilityGoodColor;
		if (fraction >= 0.4f) return config.durabilityMediumColor;
		if (fraction >= 0.2f) return config.durabilityLowColor;
		return config.durabilityCriticalColor;
	}

	public static int getArmorHudWidth(SyncRepairConfig config, int itemCount) {
		return ArmorHudPositioning.getWidgetRect(0, 0, itemCount, config)[2];
	}

	public static int getArmorHudHeight(SyncRepairConfig config, int itemCount) {
		return ArmorHudPositioning.getWidgetRect(0, 0, itemCount, config)[3];
	}

	public static int getTopTextsWidth() {
		return TOP_TEXTS_WIDTH;
	}

	/** One line more for the advanced information. */
	public static int getTopTextsHeight(SyncRepairConfig config) {
		return config.showAdvancedInformation ? 2 * LINE_STEP : LINE_STEP;
	}

	public static int getLegacyHudWidth() {
		return LEGACY_WIDTH;
	}

	public static int getLegacyHudHeight() {
		return LEGACY_HEIGHT;
	}

	/** Status line of the player's armor, then the bottles to the cap when advanced info is on. */
	public static void renderTopTextsAt(GuiGraphicsExtractor graphics, Minecraft minecraft, Font font,
			SyncRepairConfig config, int x, int y, boolean shadow) {
		if (minecraft.player == null) return;
		ItemStack[] armor = ArmorChecker.getArmor(minecraft.player);
		ArmorChecker.RepairStatus status = ArmorChecker.getRepairStatus(armor);
		// No Mending piece worn: nothing to report.
		if (status == null) return;
		if (isShown(status, config)) {
			int color = getDurabilityColor(ArmorChecker.getLowestFraction(armor), config);
			graphics.text(font, Lang.tr("syncrepair.status." + status.name().toLowerCase()), x, y,
					ARGB.opaque(color), shadow);
		}
		if (config.showAdvancedInformation) {
			int cap = ArmorChecker.calculateCapDurability(armor);
			int total = 0;
			for (ItemStack stack : armor) {
				if (ArmorChecker.hasMendingStatic(stack)) {
					total += ArmorChecker.calculateXPBottlesNeededForCap(stack, cap, config);
				}
			}
			graphics.text(font, Lang.tr("syncrepair.status.advanced", total, cap), x, y + LINE_STEP,
					ARGB.opaque(config.accentTextColor), shadow);
		}
	}

	private static boolean isShown(ArmorChecker.RepairStatus status, SyncRepairConfig config) {
		return switch (status) {
			case FULLY_REPAIRED -> config.showMsgFullyRepaired;
			case MINOR_DAMAGE -> config.showMsgMinorDamage;
			case NOTICEABLE_DAMAGE -> config.showMsgNoticeableDamage;
			case MODERATED_DAMAGE -> config.showMsgModeratedDamage;
			case NEAR_OPTIMAL -> config.showMsgNearOptimal;
			case GOOD_TIME -> config.showMsgGoodTime;
			case BEST_TIME -> config.showMsgBestTime;
		};
	}

	/**
	 * One row per armor piece, head to feet: icon, bar, durability, and the bottles to the cap
	 * beside the row (PER_PIECE) or as one total under the rows (TOTAL).
	 */
	public static void renderLegacyModeAt(GuiGraphicsExtractor graphics, Font font, Player player,
			SyncRepairConfig config, int x, int y) {
		ItemStack[] armor = ArmorChecker.getArmor(player);
		int cap = ArmorChecker.calculateCapDurability(armor);
		boolean perPiece = config.bottleCountDisplayMode == SyncRepairConfig.BottleCountDisplayMode.PER_PIECE;
		int total = 0;
		boolean anyMending = false;
		for (int i = 0; i < armor.length; i++) {
			ItemStack stack = armor[i];
			if (stack.isEmpty()) continue;
			int rowY = y + i * LEGACY_ROW;
			int textY = rowY + (LEGACY_ROW - font.lineHeight) / 2;
			graphics.item(stack, x - LEGACY_LEFT + 2, rowY);
			if (!stack.isDamageableItem()) continue;

			float fraction = 1.0f - (float) stack.getDamageValue() / stack.getMaxDamage();
			int color = ARGB.opaque(getDurabilityColor(fraction, config));
			if (config.showBars) {
				int barX = x - LEGACY_LEFT + 20;
				graphics.fill(barX, rowY + 6, barX + BAR_WIDTH, rowY + 9, 0xFF000000);
				graphics.fill(barX, rowY + 6, barX + Math.round(BAR_WIDTH * fraction), rowY + 9, color);
			}
			if (config.showDurabilityNumbers) {
				String dura = config.durabilityDisplayMode == SyncRepairConfig.DurabilityDisplayMode.PERCENTAGE
						? Math.round(fraction * 100) + "%"
						: String.valueOf(stack.getMaxDamage() - stack.getDamageValue());
				graphics.text(font, dura, x + 2, textY, color);
			}
			if (config.showBottleCount && ArmorChecker.hasMendingStatic(stack)) {
				int bottles = ArmorChecker.calculateXPBottlesNeededForCap(stack, cap, config);
				total += bottles;
				anyMending = true;
				if (perPiece) {
					graphics.text(font, String.valueOf(bottles), x + 32, textY, bottleColor(bottles, config));
				}
			}
		}
		if (!perPiece && anyMending) {
			graphics.text(font, Lang.tr("syncrepair.hud.totalBottles", total), x - LEGACY_LEFT + 2,
					y + 4 * LEGACY_ROW + 1, bottleColor(total, config));
		}
	}

	/** A piece already at the cap shows its 0 in the Mending cap colour. */
	private static int bottleColor(int bottles, SyncRepairConfig config) {
		return ARGB.opaque(bottles > 0 ? config.bottleTextColor : config.mendingCapColor);
	}
}
