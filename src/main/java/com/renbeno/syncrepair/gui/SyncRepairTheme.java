/*
 * Holds the shared colours for the mod's GUI as packed 0xAARRGGBB ints, grouped by the screen
 * element they paint. Code reads them statically, and the class cannot be instantiated.
 */
package com.renbeno.syncrepair.gui;

public class SyncRepairTheme {

	// ---- Backgrounds ----
	public static final int BACKGROUND_WASH = 0xCC0C120E;
	public static final int PAGE_PANEL = 0xF0141F17;

	public static final int CARD = 0xF01B2A20;
	/**
	 * Pure black at alpha 0x50 (80 of 255), so the shadow only darkens what lies beneath the card.
	 */
	public static final int CARD_SHADOW = 0x50000000;

	public static final int ROW = 0xE81C2B22;
	public static final int ROW_HOVER = 0xE825392C;

	public static final int BORDER = 0xFF2E4A38;

	// ---- Accent ----
	public static final int ACCENT = 0xFF6FCF97;
	public static final int ACCENT_SOFT = 0xFF4B9C6E;
	public static final int ACCENT_MUTED = 0xFF798D83;

	// ---- Text ----
	public static final int TEXT = 0xFFE7F3EC;
	public static final int TEXT_DIM = 0xFF8FAD9C;
	public static final int TEXT_MUTED = 0xFF6E7C76;

	// ---- Toggles ----
	public static final int TOGGLE_ON = 0xFF57B37F;
	public static final int TOGGLE_ON_MUTED = 0xFF565F5A;
	public static final int TOGGLE_OFF = 0xFF3B4A42;
	public static final int THUMB = 0xFFF1FBF5;

	// ---- Headers (active / inactive) ----
	public static final int HEADER_INACTIVE = 0xF01A1F1C;
	public static final int HEADER_INACTIVE_HOVER = 0xF0232924;
	public static final int HEADER_ACTIVE = 0xF01F3A2A;
	public static final int HEADER_ACTIVE_HOVER = 0xF0294B36;

	// ---- Scrollbar ----
	public static final int SCROLLBAR_TRACK = 0x60000000;
	public static final int SCROLLBAR_THUMB = 0xFF3E6B52;

	// ---- Dropdown list ----
	public static final int DROPDOWN_BG = 0xFA1B2A20;
	public static final int DROPDOWN_HOVER = 0xFA2E4C3B;

	// ---- Modal ----
	public static final int MODAL_BACKDROP = 0xB0060907;
	public static final int MODAL_CARD = 0xFA192720;

	// ---- Palette ----
	public static final int[] PALETTE = {
			0xFF6FCF97, // mint green
			0xFF3FBF5F, // green
			0xFF8BD450, // lime
			0xFFE0D050, // yellow
			0xFFE08F3F, // orange
			0xFFD9534F, // red
			0xFF5FB8D9, // sky
			0xFF4F7FE0, // blue
			0xFFC15FD9, // purple
			0xFFE8E8E8, // light gray
			0xFF8A8A8A, // gray
	};

	/**
	 * Private so the class is used only through its constants.
	 */
	private SyncRepairTheme() {
	}
}
