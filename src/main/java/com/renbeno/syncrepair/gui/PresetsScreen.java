/*
 * Manages five preset slots stored in the config's presetNames and presetData arrays. init lays
 * out one row per slot, made of a name EditBox and Save, Load and Clear chips, and caches the
 * coordinates in fields that both mouseClicked and extractRenderState read. Save stores the
 * current config as a code from ConfigCodeManager.export, and load imports a stored code into the
 * config; both then write to disk. Load and clear replace this screen with a fresh instance so the
 * name boxes re-read the config. A status line above the Done button reports the result of save
 * and load.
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

/**
 * Screen that manages five named presets. Each preset stores a full configuration code
 * and a custom name, so whole setups can be swapped instantly.
 */
public class PresetsScreen extends Screen {

    /**
     * Used as the loop bound over presetNames and presetData, so both arrays need at least this
     * many entries.
     */
    private static final int SLOT_COUNT = 5;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 10;
    private static final int CHIP_GAP = 6;
    private static final int NAME_WIDTH = 160;
    private static final int CHIP_WIDTH = 64;

    private final Screen parent;
    private final EditBox[] nameBoxes = new EditBox[SLOT_COUNT];
    private String statusMessage = "";
    private int statusColor = SyncRepairTheme.ACCENT;

    /**
     * Computed in init from the screen size; the click and render code read the same values, so
     * the hit areas match what is drawn.
     */
    private int rowX;
    private int startY;
    private int saveX1;
    private int loadX1;
    private int clearX1;
    private int closeX1;
    private int closeX2;
    private int closeY;

    public PresetsScreen(Screen parent) {
        super(Component.translatable("config.syncrepair.presets.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        SyncRepairConfig config = SyncRepairConfigManager.getConfig();
        // 160 + 3 * (64 + 6) = 370 pixels, centred. On an 854-wide screen, rowX = 427 - 185 = 242,
        // which puts saveX1 at 408, loadX1 at 478 and clearX1 at 548.
        int totalWidth = NAME_WIDTH + 3 * (CHIP_WIDTH + CHIP_GAP);
        rowX = this.width / 2 - totalWidth / 2;
        startY = 56;
        saveX1 = rowX + NAME_WIDTH + CHIP_GAP;
        loadX1 = saveX1 + CHIP_WIDTH + CHIP_GAP;
        clearX1 = loadX1 + CHIP_WIDTH + CHIP_GAP;
        closeX1 = this.width / 2 - 75;
        closeX2 = this.width / 2 + 75;
        closeY = this.height - 34;

        for (int i = 0; i < SLOT_COUNT; i++) {
            int rowY = rowY(i);
            EditBox nameBox = new EditBox(this.font, rowX, rowY, NAME_WIDTH, 20,
                    Component.translatable("config.syncrepair.presets.name"));
            nameBox.setMaxLength(32);
            // An empty stored name shows a default numbered label; the number is 1-based.
            nameBox.setValue(config.presetNames[i].isEmpty()
                    ? Lang.tr("config.syncrepair.presets.defaultName", i + 1)
                    : config.presetNames[i]);
            nameBoxes[i] = nameBox;
            addRenderableWidget(nameBox);
        }
    }

    private int rowY(int index) {
        // Rows start 30px apart: row 0 is at y=56 and row 4 at y=176.
        return startY + index * (ROW_HEIGHT + ROW_GAP);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        SyncRepairConfig config = SyncRepairConfigManager.getConfig();

        for (int i = 0; i < SLOT_COUNT; i++) {
            int rowY = rowY(i);
            // The row band is inclusive at both ends, 21 pixel rows tall, matching the chip hover
            // test.
            if (mouseY < rowY || mouseY > rowY + ROW_HEIGHT) continue;
            boolean hasData = !config.presetData[i].isEmpty();

            if (mouseX >= saveX1 && mouseX <= saveX1 + CHIP_WIDTH) {
                UiSound.click();
                savePreset(i, config);
                return true;
            }
            // Load and Clear ignore clicks on slots without data, matching the dimmed chips drawn
            // for them.
            if (hasData && mouseX >= loadX1 && mouseX <= loadX1 + CHIP_WIDTH) {
                UiSound.click();
                loadPreset(i, config);
                return true;
            }
            if (hasData && mouseX >= clearX1 && mouseX <= clearX1 + CHIP_WIDTH) {
                UiSound.click();
                clearPreset(i, config);
                return true;
            }
            // A click inside a row's band that hits no active chip is passed to super, which lets
            // the name box take it. The remaining rows and the Done button are then not checked.
            return super.mouseClicked(event, doubleClick);
        }

        if (mouseX >= closeX1 && mouseX <= closeX2 && mouseY >= closeY && mouseY <= closeY + 20) {
            UiSound.click();
            onClose();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private void savePreset(int slot, SyncRepairConfig config) {
        String typed = nameBoxes[slot].getValue();
        // An empty name is replaced by the default label, so a slot that has data always has a
        // non-empty name.
        config.presetNames[slot] = typed.isEmpty()
                ? Lang.tr("config.syncrepair.presets.defaultName", slot + 1) : typed;
        // The slot receives a snapshot of the current config taken after the name above is set.
        config.presetData[slot] = ConfigCodeManager.export(config);
        SyncRepairConfigManager.save();
        statusMessage = Lang.tr("config.syncrepair.presets.saved", slot + 1);
        statusColor = SyncRepairTheme.ACCENT;
    }

    private void loadPreset(int slot, SyncRepairConfig config) {
        if (config.presetData[slot].isEmpty()) return;
        boolean success = ConfigCodeManager.importCode(config.presetData[slot], config);
        if (success) {
            SyncRepairConfigManager.save();
            statusMessage = Lang.tr("config.syncrepair.presets.loaded", slot + 1);
            statusColor = SyncRepairTheme.ACCENT;
            // Rebuild to reflect the imported values; the message carries over.
            PresetsScreen rebuilt = new PresetsScreen(parent);
            rebuilt.statusMessage = statusMessage;
            this.minecraft.setScreen(rebuilt);
        } else {
            statusMessage = Lang.tr("config.syncrepair.presets.loadFailed", slot + 1);
            // On failure this screen stays open and shows the message in red.
            statusColor = 0xFFD9534F;
        }
    }

    private void clearPreset(int slot, SyncRepairConfig config) {
        // Empty strings mark the slot as unused; the hasData checks test presetData for emptiness.
        config.presetNames[slot] = "";
        config.presetData[slot] = "";
        SyncRepairConfigManager.save();
        // The fresh screen shows the default label in the name box and starts with no status
        // message.
        this.minecraft.setScreen(new PresetsScreen(parent));
    }

    @Override
    public void onClose() {
        // Nothing is saved here, so a name typed without pressing Save is not stored.
        this.minecraft.setScreen(parent);
    }

    /** Small action chip, dimmed when disabled. */
    private void renderChip(GuiGraphicsExtractor graphics, int x1, int y, int width, int height,
                            String label, boolean enabled, int mouseX, int mouseY) {
        int x2 = x1 + width;
        // Disabled chips never show a hover highlight.
        boolean hovered = enabled && mouseX >= x1 && mouseX <= x2
                && mouseY >= y && mouseY <= y + height;
        int bg = !enabled ? SyncRepairTheme.ROW : (hovered ? 0xE825332C : SyncRepairTheme.CARD);
        graphics.fill(x1, y, x2, y + height, bg);
        UiDraw.border(graphics, x1, y, x2, y + height,
                enabled ? (hovered ? SyncRepairTheme.ACCENT : SyncRepairTheme.BORDER) : SyncRepairTheme.TEXT_MUTED);
        int textColor = enabled ? SyncRepairTheme.ACCENT : SyncRepairTheme.TEXT_DIM;
        graphics.centeredText(this.font, label, (x1 + x2) / 2,
                y + (height - this.font.lineHeight) / 2, ARGB.opaque(textColor));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The dim overlay goes under the name boxes that super draws.
        graphics.fill(0, 0, this.width, this.height, SyncRepairTheme.BACKGROUND_WASH);
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        String title = Lang.tr("config.syncrepair.presets.title");
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 24, ARGB.opaque(SyncRepairTheme.ACCENT));

        SyncRepairConfig config = SyncRepairConfigManager.getConfig();
        String save = Lang.tr("config.syncrepair.presets.save");
        String load = Lang.tr("config.syncrepair.presets.load");
        String clear = Lang.tr("config.syncrepair.presets.clear");

        for (int i = 0; i < SLOT_COUNT; i++) {
            int rowY = rowY(i);
            // Read from the config every frame, so the Load and Clear chips become active right
            // after a save.
            boolean hasData = !config.presetData[i].isEmpty();
            renderChip(graphics, saveX1, rowY, CHIP_WIDTH, ROW_HEIGHT, save, true, mouseX, mouseY);
            renderChip(graphics, loadX1, rowY, CHIP_WIDTH, ROW_HEIGHT, load, hasData, mouseX, mouseY);
            renderChip(graphics, clearX1, rowY, CHIP_WIDTH, ROW_HEIGHT, clear, hasData, mouseX, mouseY);
        }

        if (!statusMessage.isEmpty()) {
            graphics.text(this.font, statusMessage,
                    this.width / 2 - this.font.width(statusMessage) / 2,
                    closeY - 20, ARGB.opaque(statusColor));
        }

        boolean closeHovered = mouseX >= closeX1 && mouseX <= closeX2 && mouseY >= closeY && mouseY <= closeY + 20;
        graphics.fill(closeX1, closeY, closeX2, closeY + 20,
                closeHovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE);
        UiDraw.border(graphics, closeX1, closeY, closeX2, closeY + 20, SyncRepairTheme.ACCENT_SOFT);
        graphics.centeredText(this.font, Lang.tr("gui.done"),
                this.width / 2, closeY + (20 - this.font.lineHeight) / 2, ARGB.opaque(SyncRepairTheme.ACCENT));
    }
}
