/*
 * Hub screen whose init builds five cards, each with a title key, a subtitle key and an action.
 * Four actions open sub-screens with this menu as their parent, so closing them comes back here;
 * the fifth closes to this menu's own parent. Click handling and rendering walk the cards with the
 * same layout: 32px tall cards on a 38px stride from cardsTop.
 */
package com.renbeno.syncrepair.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

/**
 * Main menu for the mod: a panel of cards linking to every configuration screen
 * (settings, HUD layout, presets, config code) and to closing.
 */
public class SyncRepairMenuScreen extends Screen {

    private final Screen parent;
    private final List<NavCard> cards = new ArrayList<>();
    private int panelX;
    private int panelWidth;
    private int cardsTop;

    private static class NavCard {
        final String titleKey;
        final String subtitleKey;
        /**
         * Run when the card is clicked.
         */
        final Runnable action;

        NavCard(String titleKey, String subtitleKey, Runnable action) {
            this.titleKey = titleKey;
            this.subtitleKey = subtitleKey;
            this.action = action;
        }
    }

    public SyncRepairMenuScreen(Screen parent) {
        super(Component.translatable("config.syncrepair.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The panel is at most 320 wide and shrinks on narrow screens to leave 30px on each side;
        // for example, width 300 gives 240.
        panelWidth = Math.min(320, this.width - 60);
        panelX = this.width / 2 - panelWidth / 2;
        // Five cards span 4 * 38 + 32 = 184 pixels, and 92 is half of that, so the block is
        // centred vertically.
        cardsTop = this.height / 2 - 92;

        // Cleared because init can run again on the same instance.
        cards.clear();
        // A new sub-screen is built on every click, so each one starts from the current config.
        cards.add(new NavCard("config.syncrepair.menu.settings", "config.syncrepair.menu.settings.desc",
                () -> this.minecraft.setScreen(new SyncRepairSettingsScreen(this))));
        cards.add(new NavCard("config.syncrepair.menu.layout", "config.syncrepair.menu.layout.desc",
                () -> this.minecraft.setScreen(new HudLayoutScreen(this))));
        cards.add(new NavCard("config.syncrepair.menu.presets", "config.syncrepair.menu.presets.desc",
                () -> this.minecraft.setScreen(new PresetsScreen(this))));
        cards.add(new NavCard("config.syncrepair.menu.code", "config.syncrepair.menu.code.desc",
                () -> this.minecraft.setScreen(new ConfigCodeScreen(this))));
        cards.add(new NavCard("config.syncrepair.menu.close", "config.syncrepair.menu.close.desc",
                this::onClose));
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        int y = cardsTop;
        for (NavCard card : cards) {
            // The bottom edge is exclusive, so the 6px gaps between cards hit nothing.
            if (mouseX >= panelX && mouseX <= panelX + panelWidth
                    && mouseY >= y && mouseY < y + 32) {
                UiSound.click();
                card.action.run();
                return true;
            }
            y += 38;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.fill(0, 0, this.width, this.height, SyncRepairTheme.BACKGROUND_WASH);

        // The title is a fixed string, not a translation key, drawn 30px above the first card.
        String title = "SyncRepair";
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2,
                cardsTop - 30, ARGB.opaque(SyncRepairTheme.ACCENT));

        int y = cardsTop;
        for (NavCard card : cards) {
            boolean hovered = mouseX >= panelX && mouseX <= panelX + panelWidth
                    && mouseY >= y && mouseY < y + 32;
            // Shadow offset 2px right and down, drawn before the card so the card covers most of
            // it.
            graphics.fill(panelX + 2, y + 2, panelX + panelWidth + 2, y + 34, SyncRepairTheme.CARD_SHADOW);
            graphics.fill(panelX, y, panelX + panelWidth, y + 32,
                    hovered ? 0xE825332C : SyncRepairTheme.CARD);
            UiDraw.border(graphics, panelX, y, panelX + panelWidth, y + 32,
                    hovered ? SyncRepairTheme.ACCENT : SyncRepairTheme.BORDER);
            // A 3px accent stripe along the card's left edge.
            graphics.fill(panelX, y, panelX + 3, y + 32, SyncRepairTheme.ACCENT);

            graphics.text(this.font, Lang.tr(card.titleKey), panelX + 12, y + 6, ARGB.opaque(SyncRepairTheme.TEXT));
            graphics.text(this.font, Lang.tr(card.subtitleKey), panelX + 12, y + 18, ARGB.opaque(SyncRepairTheme.TEXT_DIM));
            y += 38;
        }
    }
}
