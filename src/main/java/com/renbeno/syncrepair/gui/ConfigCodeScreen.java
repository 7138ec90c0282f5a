/*
 * Sub-screen that shows the current config's share code in a text box, with Export and Import
 * areas drawn and hit-tested by hand rather than as widgets. init computes the layout into fields,
 * and both mouseClicked and extractRenderState test against those same bounds, so they must change
 * together. Export regenerates the code, puts it in the box and copies it to the clipboard. Import
 * validates the box text, copies it into the shared config, saves and returns to the parent
 * screen; when the text is not valid, Import is drawn greyed and clicks on it do nothing.
 */
package com.renbeno.syncrepair.gui;

import com.renbeno.syncrepair.SyncRepairConfig;
import com.renbeno.syncrepair.SyncRepairConfigManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

/** Sous-écran Partager : export (copie du code) / import (applique le code saisi puis revient à l'écran parent). */
public class ConfigCodeScreen extends Screen {

    private final Screen parent;
    private EditBox codeBox;
    private int panelX;
    private int panelWidth;
    private int boxY;
    private int rowY;
    /**
     * Horizontal bounds of the two areas; hit tests include both ends, and both areas share the
     * rowY top and a height of 24.
     */
    private int exportX1, exportX2, importX1, importX2;

    public ConfigCodeScreen(Screen parent) {
        super(Component.translatable("config.syncrepair.code.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        SyncRepairConfig config = SyncRepairConfigManager.getConfig();

        // Example: width 300 gives panelWidth 260 and panelX 20; width 800 gives 420 and 190.
        panelWidth = Math.min(420, width - 40);
        panelX = width / 2 - panelWidth / 2;

        // Zone de texte centrée sur le milieu de l'écran.
        boxY = height / 2 - 30;

        codeBox = new EditBox(font, panelX, boxY, panelWidth, 24,
                Component.translatable("config.syncrepair.code.field"));
        // A large limit keeps a long pasted code from being cut off.
        codeBox.setMaxLength(200000);
        codeBox.setValue(ConfigCodeManager.export(config));
        // Cursor and highlight both at 0 show the start of the code, prefix included, with nothing
        // selected.
        codeBox.setCursorPosition(0);
        codeBox.setHighlightPos(0);
        addRenderableWidget(codeBox);

        // Deux options côte à côte sous la zone de texte.
        rowY = boxY + 34;
        int gap = 10;
        // Example: panelWidth 420 and panelX 190 give Export 190 to 395 and Import 405 to 610.
        int half = (panelWidth - gap) / 2;
        exportX1 = panelX;
        exportX2 = panelX + half;
        importX1 = panelX + half + gap;
        importX2 = panelX + panelWidth;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        int mx = (int) event.x(), my = (int) event.y();
        // Inclusive bounds make the clickable row 25 pixels tall.
        if (my >= rowY && my <= rowY + 24) {
            if (mx >= exportX1 && mx <= exportX2) {
                UiSound.click();
                // Exporte la config et copie directement dans le presse-papiers.
                SyncRepairConfig config = SyncRepairConfigManager.getConfig();
                String exported = ConfigCodeManager.export(config);
                codeBox.setValue(exported);
                codeBox.setCursorPosition(0);
                codeBox.setHighlightPos(0);
                minecraft.keyboardHandler.setClipboard(exported);
                return true;
            }
            if (mx >= importX1 && mx <= importX2) {
                // A click on Import with an invalid code is still consumed, so it never reaches
                // super.
                if (ConfigCodeManager.isValid(codeBox.getValue())) {
                    UiSound.click();
                    SyncRepairConfig config = SyncRepairConfigManager.getConfig();
                    // Mutates the cached instance shared with getConfig, so other readers see the
                    // change, and save then writes it to disk.
                    ConfigCodeManager.importCode(codeBox.getValue(), config);
                    SyncRepairConfigManager.save();
                    // Goes back to the parent screen instead of closing all menus.
                    onClose();
                }
                return true;
            }
        }
        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The dim overlay goes under the code box that super draws.
        context.fill(0, 0, width, height, SyncRepairTheme.BACKGROUND_WASH);
        super.extractRenderState(context, mouseX, mouseY, delta);

        context.text(font, Lang.tr("config.syncrepair.code.title"),
                width / 2 - font.width(Lang.tr("config.syncrepair.code.title")) / 2,
                boxY - 16, ARGB.opaque(SyncRepairTheme.ACCENT));

        // Recomputed each frame by decoding and inflating the box text; mouseClicked runs the same
        // check, so the drawn state matches what a click will do.
        boolean canImport = ConfigCodeManager.isValid(codeBox.getValue());

        // Exporter (copie directe dans le presse-papiers, toujours possible).
        boolean exportHovered = mouseX >= exportX1 && mouseX <= exportX2 && mouseY >= rowY && mouseY <= rowY + 24;
        context.fill(exportX1, rowY, exportX2, rowY + 24, exportHovered ? SyncRepairTheme.ROW_HOVER : SyncRepairTheme.CARD);
        UiDraw.border(context, exportX1, rowY, exportX2, rowY + 24,
                exportHovered ? SyncRepairTheme.ACCENT : SyncRepairTheme.BORDER);
        context.centeredText(font, Lang.tr("config.syncrepair.code.export"),
                (exportX1 + exportX2) / 2, rowY + (24 - font.lineHeight) / 2, ARGB.opaque(SyncRepairTheme.ACCENT));

        // Importer (grisé si le code n'est pas valide).
        boolean importHovered = canImport && mouseX >= importX1 && mouseX <= importX2 && mouseY >= rowY && mouseY <= rowY + 24;
        // Hover colours only apply when the code is valid, because importHovered already requires
        // canImport.
        int importBackground = !canImport ? SyncRepairTheme.ROW : (importHovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE);
        context.fill(importX1, rowY, importX2, rowY + 24, importBackground);
        UiDraw.border(context, importX1, rowY, importX2, rowY + 24,
                canImport ? SyncRepairTheme.ACCENT_SOFT : SyncRepairTheme.TEXT_MUTED);
        context.centeredText(font, Lang.tr("config.syncrepair.code.import"),
                (importX1 + importX2) / 2, rowY + (24 - font.lineHeight) / 2,
                ARGB.opaque(canImport ? SyncRepairTheme.ACCENT : SyncRepairTheme.TEXT_DIM));
    }
}
