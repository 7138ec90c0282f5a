package com.renbeno.syncrepair;

/**
 * Every setting of the mod. Gson and the reflection in SyncRepairConfigManager and ConfigCodeManager
 * read and write the public fields, so each keeps its default as an initialiser.
 */
public class SyncRepairConfig {

    public enum RenderMode { LEGACY, ARMOR_HUD }

    public enum DurabilityDisplayMode { VALUE, PERCENTAGE }

    public enum BottleCountDisplayMode { PER_PIECE, TOTAL }

    public enum ArmorHudAnchor {
        TOP, TOP_CENTER, BOTTOM, HOTBAR;

        /** Top anchors hang the extras below the slots, the others stack them above. */
        public boolean isTop() {
            return this == TOP || this == TOP_CENTER;
        }
    }

    public enum ArmorHudSide { LEFT, RIGHT }

    public enum ArmorHudStyle { NONE, HOTBAR, ROUNDED_CORNERS, ROUNDED }

    public enum ArmorHudOrientation { HORIZONTAL, VERTICAL }

    /** XP points per bottle: 3, 7 or 11, or customXPBottles for CUSTOM. */
    public enum XPBottleMode { MINIMUM, AVERAGE, MAXIMUM, CUSTOM }

    // General
    public RenderMode renderMode = RenderMode.LEGACY;
    public boolean enableArmorDurabilityHUD = true;
    public boolean enableDamageStatusTexts = true;
    public boolean showAdvancedInformation = false;

    // Status messages
    public boolean showMsgFullyRepaired = true;
    public boolean showMsgMinorDamage = true;
    public boolean showMsgNoticeableDamage = true;
    public boolean showMsgModeratedDamage = true;
    public boolean showMsgNearOptimal = true;
    public boolean showMsgGoodTime = true;
    public boolean showMsgBestTime = true;

    // Durability and bottle display, shared by both HUD modes
    public boolean showBars = true;
    public boolean showDurabilityNumbers = true;
    public DurabilityDisplayMode durabilityDisplayMode = DurabilityDisplayMode.PERCENTAGE;
    public boolean showBottleCount = true;
    public BottleCountDisplayMode bottleCountDisplayMode = BottleCountDisplayMode.PER_PIECE;

    // Armor-bar widget
    public ArmorHudAnchor armorHudAnchor = ArmorHudAnchor.HOTBAR;
    public ArmorHudSide armorHudSide = ArmorHudSide.RIGHT;
    public ArmorHudStyle armorHudStyle = ArmorHudStyle.HOTBAR;
    public ArmorHudOrientation armorHudOrientation = ArmorHudOrientation.HORIZONTAL;
    public int armorHudOffsetX = 0;
    public int armorHudOffsetY = 0;
    public boolean armorHudIconsShown = true;
    public boolean armorHudWarningShown = true;
    public int armorHudWarningBobIntensity = 2;
    public int armorHudMinDurabilityPercent = 10;
    public int armorHudMinDurabilityValue = 20;

    // Experience
    public XPBottleMode xpBottleMode = XPBottleMode.AVERAGE;
    public int customXPBottles = 7;
    public boolean enableRepairAlerts = true;
    public boolean playRepairAlertSound = true;

    // Colours (ARGB)
    public int durabilityHighColor = 0xFF00FF00;
    public int durabilityGoodColor = 0xFF00AA00;
    public int durabilityMediumColor = 0xFFFFFF00;
    public int durabilityLowColor = 0xFFFF8000;
    public int durabilityCriticalColor = 0xFFFF0000;
    public int mendingCapColor = 0xFFFF00FF;
    public int bottleTextColor = 0xFF6FCF97;
    public int accentTextColor = 0xFF00AA00;

    // Positions in GUI pixels; a negative value counts back from the right or bottom edge.
    public int topTextsPositionX = 4;
    public int topTextsPositionY = 4;
    public int legacyHudPositionX = 72;
    public int legacyHudPositionY = 30;

    // Presets (PresetsScreen's five slots); never part of a config code.
    public String[] presetNames = { "", "", "", "", "" };
    public String[] presetData = { "", "", "", "", "" };
}
