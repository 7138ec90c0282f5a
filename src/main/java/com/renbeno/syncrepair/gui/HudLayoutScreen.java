/*
 * Lets the player drag boxes that stand for HUD elements and writes each new position into the
 * config as the drag happens. init builds one box for the top texts and one armor box, whose kind
 * depends on the render mode, if those elements are enabled, and places each box through
 * refreshFromConfig. mouseClicked picks a box and records where it was grabbed. mouseDragged
 * clamps the move, resolves collisions and calls applyToConfig, and mouseReleased ends the drag.
 * Text positions are stored relative to the nearer edge: non-negative from the left or top,
 * negative from the right or bottom. Closing saves the config and returns to the parent screen.
 */
package com.renbeno.syncrepair.gui;

import com.renbeno.syncrepair.SyncRepairConfig;
import com.renbeno.syncrepair.SyncRepairConfigManager;
import com.renbeno.syncrepair.hud.ArmorHudPositioning;
import com.renbeno.syncrepair.hud.HudRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Full-screen editor for every HUD element's position: the damage/status texts, the
 * legacy mode and the armor-bar HUD widget. Each element is represented by a box that
 * can be dragged with the mouse to any spot on the screen.
 */
public class HudLayoutScreen extends Screen {

    private final Screen parent;
    /**
     * Config object from SyncRepairConfigManager.getConfig(), fetched once. applyToConfig writes
     * into it during drags, and onClose persists it with save().
     */
    private final SyncRepairConfig config;
    private final List<LayoutBox> boxes = new ArrayList<>();
    /**
     * Box being dragged, or null when no drag is in progress. mouseClicked sets it and
     * mouseReleased clears it.
     */
    private LayoutBox activeDrag = null;
    /**
     * Distance from the box's top-left corner to the grab point, so the box keeps its position
     * under the cursor instead of snapping its corner to it.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    private enum LayoutKind { TOP_TEXTS, LEGACY_HUD, ARMOR_HUD }

    /** One draggable element, with position functions between config values and pixels. */
    private static class LayoutBox {
        final LayoutKind kind;
        final String label;
        final int width;
        final int height;
        int x;
        int y;

        LayoutBox(LayoutKind kind, String label, int width, int height) {
            this.kind = kind;
            this.label = label;
            this.width = width;
            this.height = height;
        }

        /**
         * Both edges are inclusive, so a box at x=10 with width 50 answers clicks from 10 through
         * 60.
         */
        boolean contains(int mouseX, int mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }

        /**
         * Converts stored config values into a pixel top-left, then clamps it so the whole box is
         * on screen. Example: topTextsPositionX=-100 on an 854-wide screen resolves to 754; a
         * 120-wide box can reach at most 734, so x becomes 734.
         */
        void refreshFromConfig(int screenWidth, int screenHeight, SyncRepairConfig config) {
            switch (kind) {
                case TOP_TEXTS -> {
                    x = resolve(config.topTextsPositionX, screenWidth);
                    y = resolve(config.topTextsPositionY, screenHeight);
                }
                // The legacy preview is drawn 70px right of, and 2px below, the box
                // origin, so the box subtracts that same offset.
                case LEGACY_HUD -> {
                    x = resolve(config.legacyHudPositionX, screenWidth) - 70;
                    y = resolve(config.legacyHudPositionY, screenHeight) - 2;
                }
                case ARMOR_HUD -> {
                    // The same count of 4 is passed to the width/height getters and to applyDrag,
                    // so the box, the stored position and the widget rectangle are all computed
                    // alike. Only the first two entries of the rectangle are used here.
                    int[] rect = ArmorHudPositioning.getWidgetRect(screenWidth, screenHeight, 4, config);
                    x = rect[0];
                    y = rect[1];
                }
            }
            // If a box is larger than the screen, screenWidth - width is negative and the outer
            // max pins the box to 0.
            x = Math.max(0, Math.min(screenWidth - width, x));
            y = Math.max(0, Math.min(screenHeight - height, y));
        }

        /**
         * Inverse of refreshFromConfig for the text kinds. store then resolve returns the same
         * pixel for any value in [0, dimension), so the box does not move when the screen is
         * rebuilt at the same size. The legacy case adds back the 70/2 offset that
         * refreshFromConfig subtracted.
         */
        void applyToConfig(int screenWidth, int screenHeight, SyncRepairConfig config) {
            switch (kind) {
                case TOP_TEXTS -> {
                    config.topTextsPositionX = store(x, screenWidth);
                    config.topTextsPositionY = store(y, screenHeight);
                }
                case LEGACY_HUD -> {
                    config.legacyHudPositionX = store(x + 70, screenWidth);
                    config.legacyHudPositionY = store(y + 2, screenHeight);
                }
                case ARMOR_HUD ->
                    ArmorHudPositioning.applyDrag(x, y, screenWidth, screenHeight, 4, config);
            }
        }

        /**
         * Negative values count back from the right or bottom edge. For example, -30 with a height
         * of 480 gives 450.
         */
        private static int resolve(int value, int dimension) {
            return value < 0 ? dimension + value : value;
        }

        /**
         * Points in the left or top half are kept as they are; the rest are saved as a negative
         * offset from the far edge, so the element stays anchored there on another screen size.
         * Example: x=700 on width 854 (half 427) is stored as -154, which resolves to 846 on a
         * 1000-wide screen.
         */
        private static int store(int rawPosition, int dimension) {
            return rawPosition < dimension / 2 ? rawPosition : rawPosition - dimension;
        }
    }

    public HudLayoutScreen(Screen parent) {
        super(Component.translatable("config.syncrepair.layout.title"));
        this.parent = parent;
        this.config = SyncRepairConfigManager.getConfig();
    }

    @Override
    protected void init() {
        // init can run more than once for the same screen instance; clearing first prevents
        // duplicate boxes.
        boxes.clear();
        if (config.enableDamageStatusTexts) {
            boxes.add(new LayoutBox(LayoutKind.TOP_TEXTS,
                    Lang.tr("config.syncrepair.layout.topTexts"),
                    HudRenderer.getTopTextsWidth(), HudRenderer.getTopTextsHeight(config)));
        }
        // At most one armor box is created. The ARMOR_HUD render mode gets the widget box and
        // every other mode gets the legacy box. With both toggles off, the list stays empty.
        if (config.enableArmorDurabilityHUD) {
            if (config.renderMode == SyncRepairConfig.RenderMode.ARMOR_HUD) {
                boxes.add(new LayoutBox(LayoutKind.ARMOR_HUD,
                        Lang.tr("config.syncrepair.layout.armorHud"),
                        HudRenderer.getArmorHudWidth(config, 4),
                        HudRenderer.getArmorHudHeight(config, 4)));
            } else {
                boxes.add(new LayoutBox(LayoutKind.LEGACY_HUD,
                        Lang.tr("config.syncrepair.layout.legacyHud"),
                        HudRenderer.getLegacyHudWidth(), HudRenderer.getLegacyHudHeight()));
            }
        }
        for (LayoutBox box : boxes) {
            // Positions are re-derived from the config on every init, so after a resize the
            // edge-relative values place the boxes for the new size.
            box.refreshFromConfig(this.width, this.height, config);
        }
    }

    @Override
    public void onClose() {
        // Saving here is what persists drag edits, since applyToConfig only changes the in-memory
        // config. Both the Done button and the normal close path come through here.
        SyncRepairConfigManager.save();
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        // Done button rectangle: 150 wide, 20 tall, 30px above the bottom, matching what
        // extractRenderState draws. It is tested before the boxes, so a click on the button wins
        // over a box lying under it.
        int closeY = this.height - 30;
        if (mouseX >= this.width / 2 - 75 && mouseX <= this.width / 2 + 75
                && mouseY >= closeY && mouseY <= closeY + 20) {
            UiSound.click();
            onClose();
            return true;
        }

        // The first box in list order that contains the click is taken, so the top-texts box,
        // added first, wins where boxes overlap.
        for (LayoutBox box : boxes) {
            if (box.contains(mouseX, mouseY)) {
                activeDrag = box;
                dragOffsetX = mouseX - box.x;
                dragOffsetY = mouseY - box.y;
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The strict comparisons mean boxes that only share an edge do not overlap: with self at x=0,
     * width 50, and other at x=50, x + self.width > other.x is 50 > 50, which is false.
     */
    private boolean overlapsAny(int x, int y, LayoutBox self) {
        for (LayoutBox other : boxes) {
            if (other == self) continue;
            boolean overlapX = x < other.x + other.width && x + self.width > other.x;
            boolean overlapY = y < other.y + other.height && y + self.height > other.y;
            if (overlapX && overlapY) return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (activeDrag != null) {
            // Subtracting the grab offset keeps the grabbed point under the cursor.
            int newX = (int) event.x() - dragOffsetX;
            int newY = (int) event.y() - dragOffsetY;
            newX = Math.max(0, Math.min(this.width - activeDrag.width, newX));
            newY = Math.max(0, Math.min(this.height - activeDrag.height, newY));

            int oldX = activeDrag.x;
            int oldY = activeDrag.y;

            // On a collision, fall back to moving along a single axis, or not at all.
            int finalX = newX;
            int finalY = newY;
            // Keeping the old X, which means moving only vertically, is tried before keeping the
            // old Y. So a diagonal drag into another box prefers sliding vertically.
            if (overlapsAny(finalX, finalY, activeDrag)) {
                if (!overlapsAny(oldX, newY, activeDrag)) {
                    finalX = oldX; // slide along Y
                } else if (!overlapsAny(newX, oldY, activeDrag)) {
                    finalY = oldY; // slide along X
                } else {
                    finalX = oldX;
                    finalY = oldY; // fully blocked
                }
            }

            activeDrag.x = finalX;
            activeDrag.y = finalY;
            // Applied on every drag event, so the config follows the box live; nothing reaches
            // disk until onClose.
            activeDrag.applyToConfig(this.width, this.height, config);
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends any drag no matter which button was released.
        activeDrag = null;
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, this.width, this.height, SyncRepairTheme.BACKGROUND_WASH);
        graphics.text(this.font, Lang.tr("config.syncrepair.layout.instructions"),
                this.width / 2 - 140, 16, ARGB.opaque(SyncRepairTheme.TEXT));

        Player player = this.minecraft.player;

        for (LayoutBox box : boxes) {
            // The dragged box stays highlighted even when the cursor leaves it, for example while
            // it is blocked by another box or held by the clamp.
            boolean hovered = box.contains(mouseX, mouseY) || (box == activeDrag);
            int borderColor = hovered ? 0xFF00FFFF : 0xFFAAAAAA;

            // Translucent fill + border + label, then a representative preview of the
            // element inside the box.
            graphics.fill(box.x, box.y, box.x + box.width, box.y + box.height, SyncRepairTheme.CARD_SHADOW);
            // The border is four 1px strips drawn inside the box bounds, so it does not enlarge
            // the box.
            graphics.fill(box.x, box.y, box.x + box.width, box.y + 1, borderColor);
            graphics.fill(box.x, box.y + box.height - 1, box.x + box.width, box.y + box.height, borderColor);
            graphics.fill(box.x, box.y, box.x + 1, box.y + box.height, borderColor);
            graphics.fill(box.x + box.width - 1, box.y, box.x + box.width, box.y + box.height, borderColor);
            // The label sits 10px above the box, so for a box at y=0 it is drawn off the top of
            // the screen.
            graphics.text(this.font, box.label, box.x + 2, box.y - 10, ARGB.opaque(0xFFFFFFFF));

            // Previews need a player. Without one, only the outlines and labels are drawn.
            if (player != null) {
                renderPreview(graphics, box, player);
            }
        }

        // Done button.
        int closeY = this.height - 30;
        // Same rectangle as the click test in mouseClicked; the two must change together.
        boolean closeHovered = mouseX >= this.width / 2 - 75 && mouseX <= this.width / 2 + 75
                && mouseY >= closeY && mouseY <= closeY + 20;
        graphics.fill(this.width / 2 - 75, closeY, this.width / 2 + 75, closeY + 20,
                closeHovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE);
        UiDraw.border(graphics, this.width / 2 - 75, closeY,
                this.width / 2 + 75, closeY + 20, SyncRepairTheme.ACCENT_SOFT);
        graphics.centeredText(this.font, Lang.tr("gui.done"),
                this.width / 2, closeY + (20 - this.font.lineHeight) / 2, ARGB.opaque(SyncRepairTheme.ACCENT));
    }

    /** Draws a small preview of the corresponding element inside its box. */
    private void renderPreview(GuiGraphicsExtractor graphics, LayoutBox box, Player player) {
        // The legacy preview is drawn at box + (70, 2), undoing the offset subtracted in
        // refreshFromConfig, so it lands at the position derived from the config.
        switch (box.kind) {
            case TOP_TEXTS -> HudRenderer.renderTopTextsAt(graphics, this.minecraft, this.font,
                    config, box.x, box.y, false);
            case LEGACY_HUD -> HudRenderer.renderLegacyModeAt(graphics, this.font, player,
                    config, box.x + 70, box.y + 2);
            case ARMOR_HUD -> renderArmorHudPlaceholder(graphics, box, player);
        }
    }

    /**
     * Draws a simplified armor-HUD preview (the worn armor items with their durability
     * bars) inside the box.
     */
    private void renderArmorHudPlaceholder(GuiGraphicsExtractor graphics, LayoutBox box, Player player) {
        graphics.fill(box.x + 1, box.y + 1, box.x + box.width - 1, box.y + box.height - 1, SyncRepairTheme.CARD_SHADOW);

        ItemStack[] pieces = new ItemStack[] {
                player.getItemBySlot(EquipmentSlot.HEAD),
                player.getItemBySlot(EquipmentSlot.CHEST),
                player.getItemBySlot(EquipmentSlot.LEGS),
                player.getItemBySlot(EquipmentSlot.FEET) };

        // cursor starts 3px inside the box and advances by ArmorHudPositioning.STEP per piece
        // along the layout axis; the other axis stays fixed at 3px.
        int cursor = 3;
        for (ItemStack stack : pieces) {
            int itemX;
            int itemY;
            // VERTICAL stacks the pieces downward; any other orientation lays them out left to
            // right.
            if (config.armorHudOrientation == SyncRepairConfig.ArmorHudOrientation.VERTICAL) {
                itemX = box.x + 3;
                itemY = box.y + cursor;
            } else {
                itemX = box.x + cursor;
                itemY = box.y + 3;
            }
            final int slotSize = 16;
            UiDraw.border(graphics, itemX - 1, itemY - 1,
                    itemX + slotSize + 1, itemY + slotSize + 1, SyncRepairTheme.BORDER);
            // Empty slots still get their frame, so the preview keeps four positions.
            if (!stack.isEmpty()) {
                graphics.item(stack, itemX, itemY);
                // showBars controls whether the vanilla item decorations, such as the durability
                // bar, are drawn over each piece.
                if (config.showBars) {
                    graphics.itemDecorations(this.font, stack, itemX, itemY);
                }
            }
            cursor += ArmorHudPositioning.STEP;
        }
    }
}
