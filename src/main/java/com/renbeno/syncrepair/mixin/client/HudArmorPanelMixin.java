/*
 * Draws a four-slot armor widget for head, chest, legs and feet onto the vanilla HUD after the
 * hotbar is drawn, when the config selects the armor-HUD render mode and enables the durability
 * HUD. The injected method reads the config, collects the player's armor stacks and gets the
 * widget rectangle from ArmorHudPositioning. It then draws a background in the chosen style, and
 * for each slot the item or a placeholder icon plus optional extras: durability text, an XP bottle
 * count and a warning icon. Extras stack outward from each slot through a moving cursor,
 * vertically in horizontal layout and sideways in vertical layout. One cap durability, computed
 * from all four stacks, feeds every slot's bottle calculation.
 */
package com.renbeno.syncrepair.mixin.client;

import static com.renbeno.syncrepair.hud.ArmorHudPositioning.SIZE;
import static com.renbeno.syncrepair.hud.ArmorHudPositioning.STEP;

import com.renbeno.syncrepair.ArmorChecker;
import com.renbeno.syncrepair.SyncRepair;
import com.renbeno.syncrepair.SyncRepairConfig;
import com.renbeno.syncrepair.SyncRepairConfigManager;
import com.renbeno.syncrepair.gui.SyncRepairTheme;
import com.renbeno.syncrepair.hud.ArmorHudPositioning;
import com.renbeno.syncrepair.hud.HudRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects the 4-slot armor HUD widget into the vanilla HUD.
 *
 * <p>Targets the {@code extractItemHotbar} tail.
 *
 * <p><strong>Delegation map</strong>:
 * <ul>
 *   <li><strong>Item acquisition</strong> → {@code player.getItemBySlot(slot)} per {@link #SLOT_ORDER}.</li>
 *   <li><strong>XP‑bottle math</strong> → {@link ArmorChecker#calculateXPBottlesNeededForCap}.</li>
 *   <li><strong>Cap durability</strong> → {@link ArmorChecker#calculateCapDurability}.</li>
 *   <li><strong>Durability text color</strong> → {@link HudRenderer#getDurabilityColor}.</li>
 *   <li><strong>Positioning math</strong> → {@link ArmorHudPositioning}.</li>
 *   <li><strong>Config decisions</strong> → {@link SyncRepairConfig}, read inline.</li>
 * </ul>
 *
 * @see ArmorHudPositioning
 * @see HudRenderer
 * @see SyncRepairConfig
 * @see SyncRepairConfig.ArmorHudAnchor
 * @see SyncRepairConfig.ArmorHudSide
 * @see SyncRepairConfig.ArmorHudOrientation
 * @see SyncRepairConfig.ArmorHudStyle
 * @see SyncRepairConfig.DurabilityDisplayMode
 * @see SyncRepairConfig.RenderMode
 */

@Mixin(Gui.class)
public abstract class HudArmorPanelMixin {
    /**
     * Shadowed from Gui: the two sprites reused for the widget backgrounds, Gui's own random
     * source that jitters the warning icon, and its font for every text extra.
     */
    @Shadow @Final private static Identifier HOTBAR_SPRITE;
    @Shadow @Final private static Identifier HOTBAR_OFFHAND_LEFT_SPRITE;
    @Shadow @Final private RandomSource random;
    @Shadow public abstract Font getFont();

    /**
     * Index i in the render loop means this slot for both the slot's position and its placeholder
     * lookup, so collectArmorItems and that lookup must follow the same order.
     */
    @Unique
private static final EquipmentSlot[] SLOT_ORDER = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

/**
 * Drawn as a full 8x8 texture blit, and WARNING_SIZE is also used to center the icon inside a
 * slot.
 */
@Unique private static final Identifier WARNING_TEXTURE = Identifier.fromNamespaceAndPath(SyncRepair.MOD_ID, "warn.png");
@Unique private static final int WARNING_SIZE = 8;


    /**
     * Injecting at TAIL runs this after vanilla has extracted the hotbar, so the widget is added
     * later in the same pass.
     */
    @Inject(method = "extractItemHotbar", at = @At("TAIL"))
    private void syncrepair$renderArmorHud(GuiGraphicsExtractor graphics, DeltaTracker tickCounter, CallbackInfo ci) {

SyncRepairConfig config = SyncRepairConfigManager.getConfig();
        // Both conditions must hold; either one being off hides the widget for the frame.
        if (config.renderMode != SyncRepairConfig.RenderMode.ARMOR_HUD||!config.enableArmorDurabilityHUD){return;}

        // Small guard against null just in case
        Player player = Minecraft.getInstance().player;
        if (player == null){return;}

        List<ItemStack> armorItems = collectArmorItems(player);
        // Computed once from all four stacks, empty ones included, and reused by every slot's
        // bottle count below.
        int capDurability = ArmorChecker.calculateCapDurability(armorItems.toArray(new ItemStack[0]));

        // The array holds x, y, width and height in that order; the slot count passed is always
        // four because collectArmorItems adds every slot.
        int[] rect = ArmorHudPositioning.getWidgetRect(graphics.guiWidth(), graphics.guiHeight(), armorItems.size(), config);
        int rectX = rect[0], rectY = rect[1], rectWidth = rect[2], rectHeight = rect[3];

        // Strip width in unrotated space: one full slot plus STEP for each further slot, so
        // neighbouring slots share SIZE - STEP pixels of border.
        int textureWidth = SIZE + (armorItems.size() - 1) * STEP;
        boolean isTopAnchor   = config.armorHudAnchor.isTop();
        boolean horizontal    = config.armorHudOrientation == SyncRepairConfig.ArmorHudOrientation.HORIZONTAL;
        final int lineHeight = getFont().lineHeight;

// Widget background: plain fill for style NONE, vanilla sprites otherwise
        if (config.armorHudStyle == SyncRepairConfig.ArmorHudStyle.NONE) {
            graphics.fill(rectX, rectY, rectX + rectWidth, rectY + rectHeight, SyncRepairTheme.CARD_SHADOW);

        } else {graphics.pose().pushMatrix();
            // Moving the origin to the rect corner lets every sprite below be placed from 0,0 in
            // widget space.
            graphics.pose().translate(rectX, rectY);

            // Vertical orientation: draw the horizontal strip rotated by 90 degrees
            if (!horizontal) {
                graphics.pose().rotate((float) Math.PI / 2F);
                // With y pointing down, the rotation maps widget point (x, y) to screen (-y, x),
                // placing the strip at screen x -SIZE..0; shifting by -SIZE in the rotated frame
                // brings it back to 0..SIZE.
                graphics.pose().translate(0, -SIZE);}

            // A fully white tint leaves the sprite colors unchanged.
            final int white = ARGB.white(1.0F);

            // HOTBAR, ROUNDED_CORNERS and ROUNDED style of course,
            // everything is heavily contingent on vanilla's assets
            switch (config.armorHudStyle) {
                case HOTBAR -> {
                    // The left part of the hotbar sprite is cut to textureWidth - 3, then its last
                    // 3 columns (u 179..182) are drawn after it so the strip keeps the hotbar's
                    // closing right edge.
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, 182, 22, 0, 0, 0, 0, textureWidth - 3, SIZE, white);
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, 182, 22, 179, 0, textureWidth - 3, 0, 3, SIZE, white);
                }
                case ROUNDED_CORNERS -> {
                    // The offhand sprite is sampled from v=1 to match the hotbar height
                    if (armorItems.size() > 1) {
                        // 3 sections
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, 0, 1, 0, 0, 3, SIZE, white);
                        // With several slots, the 3-pixel rounded ends come from the offhand
                        // sprite and the middle comes from the hotbar sprite starting at u 3; a
                        // single slot uses the whole offhand sprite as a square.
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, 182, 22, 3, 0, 3, 0, textureWidth - 6, SIZE, white);
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, SIZE - 3, 1, textureWidth - 3, 0, 3, SIZE, white);
                    } else { graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, 0, 1, 0, 0, SIZE, SIZE, white);}}
                case ROUNDED -> {
                    if (armorItems.size() > 1) {
                        // When SIZE - STEP is even, the left cap covers 0 to borderWidth + STEP,
                        // each middle piece covers one more STEP, and the right cap starts at
                        // textureWidth - STEP - borderWidth, so the pieces meet edge to edge and
                        // end exactly at textureWidth.
                        int borderWidth = (SIZE - STEP) / 2;
                        // Left cap, middle segments, right cap
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, 0, 1, 0, 0, SIZE - borderWidth, SIZE, white);
                        for (int i = 1; i < armorItems.size() - 1; i++) {
                            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24,
                                    borderWidth, 1 , borderWidth + i * STEP, 0, STEP, SIZE, white);
                        }
                        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, 1, 1, textureWidth - STEP - borderWidth, 0, SIZE - borderWidth, SIZE, white);
                    } else { graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_OFFHAND_LEFT_SPRITE, 29, 24, 0, 1, 0, 0, SIZE, SIZE, white);}}}

            // Popping here is required so that items and extras below are drawn in plain screen
            // coordinates, not in the rotated or translated frame.
            graphics.pose().popMatrix();
        }

        for (int i = 0; i < armorItems.size(); i++) {
            ItemStack stack = armorItems.get(i);
            int x = rectX, y = rectY;
            // Each slot origin advances by STEP along the orientation axis, and its 16-pixel icon
            // sits 3 pixels inside it.
            if (horizontal) { x += STEP * i; } else { y += STEP * i; }

            // Placeholder icon for empty slots
            if (config.armorHudIconsShown && stack.isEmpty()) {
                // The placeholder comes from the inventory menu's empty-slot map keyed by slot,
                // and a slot with no entry simply draws nothing.
                Identifier emptySlotTexture = InventoryMenuAccessor.getTEXTURE_EMPTY_SLOTS().get(SLOT_ORDER[i]);
                if (emptySlotTexture != null) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, emptySlotTexture, x + 3, y + 3, 16, 16);}}

            if (!stack.isEmpty()) {
                graphics.item(stack, x + 3, y + 3);
                // Adds vanilla's item decorations, such as the durability bar, over the icon.
                if (config.showBars){graphics.itemDecorations(getFont(), stack, x + 3, y + 3);}

                // Hud extras side: if hotbar-attached, the configured side wins;
                // otherwise the opposite of the configured side is used.
                final SyncRepairConfig.ArmorHudSide extrasSide = config.armorHudAnchor == SyncRepairConfig.ArmorHudAnchor.HOTBAR
                        ? config.armorHudSide : opposite(config.armorHudSide);

                // Requiring a damageable item keeps the getMaxDamage divisor below meaningful for
                // the percentage.
                boolean showNumber = config.showDurabilityNumbers && stack.isDamageableItem();
                boolean hasMending = ArmorChecker.hasMendingStatic(stack);
                // Without Mending the count is 0, and the bottle text below is shown only for
                // mending items anyway.
                int bottles = hasMending ? ArmorChecker.calculateXPBottlesNeededForCap(stack, capDurability, config) : 0;
                boolean showWarning = config.armorHudWarningShown && shouldShowWarning(stack, config);

                if (horizontal) {
                        // Top-anchored widgets place extras below the slot and grow downward;
                        // otherwise extras start one line above the slot and grow upward.
                        int cursor = isTopAnchor ? (y + SIZE) : (y - lineHeight);
                        int outward = isTopAnchor ? 1 : -1;
                    // Text-based extras (number + bottles)
                    if (showNumber) {
                        // Remaining fraction: for example, damage 100 of max 400 gives 0.75, shown
                        // as "75%" in percentage mode or as "300" otherwise.
                        float percentage = 1.0f - ((float) stack.getDamageValue() / stack.getMaxDamage());
                        String dura = config.durabilityDisplayMode == SyncRepairConfig.DurabilityDisplayMode.PERCENTAGE
                                ? Math.round(percentage * 100) + "%"
                                : String.valueOf(stack.getMaxDamage() - stack.getDamageValue());

                        int textColor = ARGB.opaque(HudRenderer.getDurabilityColor(percentage, config));
                        graphics.centeredText(getFont(), dura, x + SIZE/2, cursor, textColor);
                        cursor += outward * lineHeight;
                    }

                    if (config.showBottleCount && hasMending) {
                        // A positive count uses the bottle color, and a count of 0 reuses the
                        // high-durability color; opaque forces full alpha on both.
                        int bottleColor = bottles > 0 ? ARGB.opaque(config.bottleTextColor) : ARGB.opaque(config.durabilityHighColor);
                        graphics.centeredText(getFont(), String.valueOf(bottles), x + SIZE/2, cursor, bottleColor);
                        cursor += outward * lineHeight;
                    }

                    // Warning
                    if (showWarning) {
                        int warnY = cursor;
                        if (config.armorHudWarningBobIntensity != 0) {
                            int intensity = config.armorHudWarningBobIntensity;
                            // For intensity 4, nextInt gives 0..3 and ceil(4/2) is 2, so the
                            // offset is -2..1; for intensity 3 it is 0..2 minus 2, so -2..0. A new
                            // value is drawn every frame, so the icon jitters.
                            int offset = random.nextInt(intensity) - (int) Math.ceil((double) intensity / 2);
                            warnY += offset;}
                        // Centers the icon horizontally within the slot.
                        int warnX = x + (SIZE - WARNING_SIZE) / 2;
                        graphics.blit(RenderPipelines.GUI_TEXTURED, WARNING_TEXTURE, warnX, warnY, 0.0F, 0.0F, WARNING_SIZE, WARNING_SIZE, WARNING_SIZE, WARNING_SIZE);
                    }
                } else {
                    // The cursor starts at the slot's right edge for RIGHT and at its left edge
                    // otherwise, and each extra moves it further outward.
                    int cursor = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? (x + SIZE) : x;
                    // Text-based extras (number + bottles)
                    if (showNumber) {
                        float percentage = 1.0f - ((float) stack.getDamageValue() / stack.getMaxDamage());
                        String dura = config.durabilityDisplayMode == SyncRepairConfig.DurabilityDisplayMode.PERCENTAGE
                                ? Math.round(percentage * 100) + "%"
                                : String.valueOf(stack.getMaxDamage() - stack.getDamageValue());

                        int textColor = ARGB.opaque(HudRenderer.getDurabilityColor(percentage, config));
                        // Each text block reserves 2px beyond its width, which pushes the following extras
                        int textWidth = getFont().width(dura) + 2;
                        // Centers the text line vertically within the slot.
                        int textY = y + (SIZE - lineHeight) / 2;
                        // On the left side the block ends at the cursor, so it starts textWidth
                        // before it; the +1 at draw time splits the 2 reserved pixels into one
                        // pixel on each side.
                        int drawX = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? cursor : (cursor - textWidth);
                        graphics.text(getFont(), dura, drawX + 1, textY, textColor);
                        cursor = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? cursor + textWidth : cursor - textWidth;
                    }

                    if (config.showBottleCount && hasMending) {
                        String bottleText = String.valueOf(bottles);
                        int bottleColor = bottles > 0 ? ARGB.opaque(config.bottleTextColor) : ARGB.opaque(config.durabilityHighColor);
                        int textWidth = getFont().width(bottleText) + 2;
                        int textY = y + (SIZE - lineHeight) / 2;
                        int drawX = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? cursor : (cursor - textWidth);
                        graphics.text(getFont(), bottleText, drawX + 1, textY, bottleColor);
                        cursor = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? cursor + textWidth : cursor - textWidth;
                    }

                    // Warning
                    if (showWarning) {
                        // The warning starts vertically centered in the slot before any jitter is
                        // added.
                        int warnY = y + (SIZE - WARNING_SIZE)/2;
                        if (config.armorHudWarningBobIntensity != 0) {
                            int intensity = config.armorHudWarningBobIntensity;
                            int offset = random.nextInt(intensity) - (int) Math.ceil((double) intensity / 2);
                            warnY += offset;}
                        // The icon sits just past the last text block, on the same side as the
                        // other extras.
                        int warnX = (extrasSide == SyncRepairConfig.ArmorHudSide.RIGHT) ? cursor : (cursor - WARNING_SIZE);
                        graphics.blit(RenderPipelines.GUI_TEXTURED, WARNING_TEXTURE, warnX, warnY, 0.0F, 0.0F, WARNING_SIZE, WARNING_SIZE, WARNING_SIZE, WARNING_SIZE);
                    }
                }
            }
        }
    }

    /** Collect the four armor slots in {@link #SLOT_ORDER} (head to feet). */
    @Unique private static List<ItemStack> collectArmorItems(Player player) {
        // Every slot is added even when empty, so the list always has four entries aligned with
        // SLOT_ORDER.
        List<ItemStack> items = new ArrayList<>();
        for (EquipmentSlot slot : SLOT_ORDER) {
            items.add(player.getItemBySlot(slot));}
        return items;
    }

    @Unique private static SyncRepairConfig.ArmorHudSide opposite(SyncRepairConfig.ArmorHudSide side) {
        // Any value other than LEFT maps to LEFT.
        return side == SyncRepairConfig.ArmorHudSide.LEFT ? SyncRepairConfig.ArmorHudSide.RIGHT : SyncRepairConfig.ArmorHudSide.LEFT;
    }

        @Unique
    private static boolean shouldShowWarning(ItemStack stack, SyncRepairConfig config) {
        // Empty or non-damageable stacks never warn, and the maxDamage check below keeps the
        // division from running on a zero maximum.
        if (stack.isEmpty() || !stack.isDamageableItem()) {return false;}
        int damage = stack.getDamageValue();
        int maxDamage = stack.getMaxDamage();
        if (maxDamage <= 0){return false;}
        double percentage = 1.0 - (double) damage / maxDamage;
        // Either threshold is enough: for max 400 and damage 380, 5 percent and 20 points remain,
        // so a 10 percent limit warns even when the point limit is lower than 20.
        return (percentage * 100) <= config.armorHudMinDurabilityPercent || (maxDamage - damage) <= config.armorHudMinDurabilityValue;
    }
}
