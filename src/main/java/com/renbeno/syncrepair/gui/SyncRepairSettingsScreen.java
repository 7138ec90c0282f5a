/*
 * Draws a scrollable settings panel for the SyncRepair config and edits the config object in
 * place. buildSections turns config fields into Rows whose lambdas read and write the config, and
 * buildLayout places those rows under collapsible headers. Both run again on each frame and each
 * click, so the values shown follow the config with no refresh step. openSection and openRow name
 * the one dropdown, option modal or color modal that is open; the render path and the click path
 * both look it up with findRow. syncColorBox keeps the shared hex EditBox in step with the open
 * color row and must run before that row is drawn or clicked, and edits are saved when the screen
 * closes or defaults are reset.
 */
package com.renbeno.syncrepair.gui;

import com.renbeno.syncrepair.SyncRepairConfig;
import com.renbeno.syncrepair.SyncRepairConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

/**
 * Layout positions are stored relative to the top of the scrollable content, and every draw or hit
 * test converts them with contentTop + y - scrollOffset. The click code repeats the drawing code's
 * rectangle arithmetic, so a size changed in one place must be changed in the other.
 */
public class SyncRepairSettingsScreen extends Screen {

    /**
     * Pixel heights used by buildLayout: a header takes HEADER_HEIGHT plus ROW_GAP, and each row
     * takes ROW_HEIGHT plus ROW_GAP, so a fully open row adds 25 pixels of scroll height.
     */
    private static final int        HEADER_HEIGHT       = 24;
    private static final int        ROW_HEIGHT          = 22;
    private static final int        ROW_GAP             = 3;
    /**
     * Extra space after a section's rows, scaled by its animation so a collapsed section adds
     * none.
     */
    private static final int        SECTION_GAP         = 8;
    /**
     * Height of the Save/Reset bar; init also reserves it, plus a margin, below contentBottom.
     */
    private static final int        CLOSE_BAR_HEIGHT    = 30;
    /**
     * Height of each choice in a MODAL row's card; the card is 34 pixels of title plus one of
     * these per enum constant.
     */
    private static final int        MODAL_OPTION_HEIGHT = 24;
    /**
     * Width shared by the option modal and the color modal, both centred on the screen.
     */
    private static final int        MODAL_WIDTH         = 220;

    /**
     * Screen restored by onClose.
     */
    private final Screen                  parent;
    /**
     * Object the row lambdas write to directly, so edits take effect as soon as they are made;
     * they are written out only by SyncRepairConfigManager.save().
     */
    private final SyncRepairConfig        config;
    /**
     * Per-section target open flag and current animation value from 0 to 1, indexed by section
     * position in buildSections; both arrays have six slots, one per section built.
     */
    private       boolean[]               sectionExpanded;
    private       float[]                 sectionAnim;

    /**
     * Panel geometry computed in init from the screen size; contentTop and contentBottom bound the
     * clipped, scrollable band.
     */
    private int panelX;
    private int panelWidth;
    private int contentTop;
    private int contentBottom;
    /**
     * Pixels scrolled from the top of the content, kept within 0..maxScroll().
     */
    private int scrollOffset         = 0;
    /**
     * Content height from the most recent buildLayout call; maxScroll and the scrollbar read it,
     * so they reflect whichever layout was built last.
     */
    private int totalContentHeight   = 0;
    /**
     * Section and row index of the open DROPDOWN, MODAL or COLOR row, or -1 for none; every path
     * that changes them sets or clears both together.
     */
    private int openSection          = -1;
    private int openRow              = -1;
    /**
     * Time the current popup was opened, the base for openFadeProgress.
     */
    private long openAnimStart       = 0;
    /**
     * Timestamp of the previous tickAnimations call, used to scale each animation step by real
     * elapsed time.
     */
    private long lastFrameTime       = System.currentTimeMillis();
    /**
     * Set when a click lands on the scrollbar thumb; mouseDragged then scrolls and mouseReleased
     * clears it. scrollbarDragOffset records where inside the thumb the grab happened, so the
     * thumb doesn't jump to the cursor.
     */
    private boolean draggingScrollbar = false;
    private int scrollbarDragOffset   = 0;
    /**
     * Single hex field reused by every color row.
     */
    private EditBox hexBox;
    private Row     currentColorRow;  // fila cuyo modal COLOR está abierto (o null)
    private String  colorBoxOwnerKey; // "section:row" para sincronizar el valor del campo
    /**
     * Height of the color card; the hex field, palette and buttons sit at fixed offsets from its
     * top.
     */
    private static final int COLOR_MODAL_HEIGHT = 168;

    public SyncRepairSettingsScreen(Screen parent) {
        super(Component.translatable("config.syncrepair.title"));
        this.parent = parent;
        this.config = SyncRepairConfigManager.getConfig();
    }

    @Override
    protected void init() {
        // Caps the panel at 460 wide and leaves at least 20 pixels on each side: a 400-wide screen
        // gives panelWidth 360 and panelX 20.
        panelWidth  = Math.min(460, this.width - 40);
        panelX      = this.width / 2 - panelWidth / 2;
        contentTop  = 40;
        // Leaves the close bar plus a 12-pixel margin below the scroll band; a height of 240 gives
        // contentBottom 198.
        contentBottom = this.height - CLOSE_BAR_HEIGHT - 12;
        // init can run again on the same screen, for example after a resize, so open state and
        // animation values are created only the first time. The first section starts open and
        // already at 1, so it skips the opening animation.
        if (sectionExpanded == null) {
            sectionExpanded = new boolean[6];
            sectionExpanded[0] = true;
            sectionAnim = new float[6];
            sectionAnim[0] = 1.0f;
        }
        // Campo hexadecimal: una única caja reutilizada; se muestra/oculta según la fila COLOR abierta
        int cardX   = this.width / 2 - MODAL_WIDTH / 2;
        // The field's position repeats renderColorModal's hex-row geometry (card top + 66,
        // 20-pixel inset) and starts 4 pixels after the '#' that the modal draws, so the two
        // places must change together.
        int cardY   = this.height / 2 - COLOR_MODAL_HEIGHT / 2;
        int hexBoxLeft   = cardX + 20;
        int hexBoxRight  = cardX + MODAL_WIDTH - 20;
        int hexBoxTop    = cardY + 66;
        int hashWidth    = font.width("#");
        int boxLeft      = hexBoxLeft + 6 + hashWidth + 4;
        int boxTop       = hexBoxTop + 2;
        int boxHeight    = 16;
        // Width runs from just after the '#' to 6 pixels short of the hex row's right edge.
        hexBox = new EditBox(font, boxLeft, boxTop, (hexBoxRight - 6) - boxLeft, boxHeight, Component.translatable("config.syncrepair.code.field"));
        // Six characters is exactly RRGGBB, and onHexBoxChanged applies a color only at this
        // length.
        hexBox.setMaxLength(6);
        hexBox.setBordered(false);
        hexBox.setTextColor(ARGB.opaque(SyncRepairTheme.TEXT));
        // Every edit goes through onHexBoxChanged, which filters the text and applies it.
        hexBox.setResponder(this::onHexBoxChanged);
        // Starts hidden and inactive; syncColorBox shows it only while a color row is open.
        hexBox.visible = false;
        hexBox.active  = false;
        // Registered with addWidget so it takes input and focus; renderColorModal draws it
        // explicitly, on top of the card.
        addWidget(hexBox);
        // The new box holds no value yet, so clearing the owner makes the next syncColorBox load
        // the open color row into it.
        currentColorRow  = null;
        colorBoxOwnerKey = null;
    }

    /**
     * Moves each sectionAnim value toward 1 or 0 at a fixed rate and stops exactly on the target;
     * extractRenderState calls it once per frame.
     */
    private void tickAnimations() {
        long now   = System.currentTimeMillis();
        // dt is the real number of seconds since the last call, so the speed doesn't depend on
        // frame rate; a 16 ms frame moves a value by about 0.053.
        float dt   = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        float speed = 10.0f / 3.0f; // progresión de 0 a 1 en ~0,3 s
        for (int i = 0; i < sectionAnim.length; i++) {
            float target = sectionExpanded[i] ? 1.0f : 0.0f;
            if (sectionAnim[i] < target) {
                sectionAnim[i] = Math.min(target, sectionAnim[i] + speed * dt);
            } else if (sectionAnim[i] > target) {
                sectionAnim[i] = Math.max(target, sectionAnim[i] - speed * dt);
            }
        }
    }

    /**
     * Scales only the alpha byte by progress clamped to 0..1 and keeps the RGB bits, so 0x80112233
     * at 0.5 becomes 0x40112233. A color whose alpha is 0 stays invisible at any progress.
     */
    private static int fadeAlpha(int argb, float progress) {
        float clamped = Math.max(0.0f, Math.min(1.0f, progress));
        int alpha    = (argb >>> 24) & 0xFF;
        int newAlpha = Math.round(alpha * clamped);
        return (newAlpha << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Returns elapsed open time divided by 300 ms with no upper cap; fadeAlpha clamps values above
     * 1, so a popup is fully opaque 0.3 s after opening.
     */
    private float openFadeProgress() {
        long elapsed = System.currentTimeMillis() - openAnimStart;
        return elapsed / 300.0f;
    }

    @Override
    public void onClose() {
        // Saves before switching back, so edits are written out whenever the screen closes through
        // this method, including through the Save & Close button.
        SyncRepairConfigManager.save();
        this.minecraft.setScreen(parent);
    }

    // Layout

    private List<Section> buildSections() {
        // Rebuilt on each frame and each click. Each row captures getter and setter lambdas over
        // config, so values always show the current config. Section order fixes the indices used
        // by sectionExpanded, sectionAnim, openSection and the color box key.
        List<Section> sections = new ArrayList<>();

        // GENERAL
        Section general = new Section("category.syncrepair.general", null);
        // Changing the render mode here flips which of the two HUD-mode sections below is marked
        // active on the next rebuild.
        general.rows.add(enumRow("option.syncrepair.renderMode",           SyncRepairConfig.RenderMode.values(),              () -> config.renderMode,             v -> config.renderMode             = v));
        general.rows.add(toggleRow("option.syncrepair.enableHud",     () -> config.enableArmorDurabilityHUD,  v -> config.enableArmorDurabilityHUD  = v));
        general.rows.add(toggleRow("option.syncrepair.enableStatusTexts",    () -> config.enableDamageStatusTexts,   v -> config.enableDamageStatusTexts   = v));
        general.rows.add(toggleRow("option.syncrepair.showAdvanced", () -> config.showAdvancedInformation,   v -> config.showAdvancedInformation   = v));
        sections.add(general);

        // MENSAJES DE ESTADO
        Section messages = new Section("category.syncrepair.messages", null);
        // Seven independent on/off flags, one for each status message.
        messages.rows.add(toggleRow("option.syncrepair.msgFullyRepaired",    () -> config.showMsgFullyRepaired,    v -> config.showMsgFullyRepaired    = v));
        messages.rows.add(toggleRow("option.syncrepair.msgMinorDamage",   () -> config.showMsgMinorDamage,   v -> config.showMsgMinorDamage   = v));
        messages.rows.add(toggleRow("option.syncrepair.msgNoticeableDamage", () -> config.showMsgNoticeableDamage, v -> config.showMsgNoticeableDamage = v));
        messages.rows.add(toggleRow("option.syncrepair.msgModeratedDamage",      () -> config.showMsgModeratedDamage,      v -> config.showMsgModeratedDamage      = v));
        messages.rows.add(toggleRow("option.syncrepair.msgNearOptimal",() -> config.showMsgNearOptimal,      v -> config.showMsgNearOptimal      = v));
        messages.rows.add(toggleRow("option.syncrepair.msgGoodTime", () -> config.showMsgGoodTime,              v -> config.showMsgGoodTime              = v));
        messages.rows.add(toggleRow("option.syncrepair.msgBestTime",      () -> config.showMsgBestTime,         v -> config.showMsgBestTime         = v));
        sections.add(messages);

        // MODO HUD LEGACY
        boolean legacyActive = (config.renderMode == SyncRepairConfig.RenderMode.LEGACY);
        // modeState is true only while LEGACY is the current render mode. The header then shows an
        // active or inactive tag, and the rows are drawn dimmed but still accept clicks.
        Section legacy = new Section("category.syncrepair.legacyMode", legacyActive);
        legacy.rows.add(toggleRow("option.syncrepair.showBars",             () -> config.showBars,                  v -> config.showBars                  = v));
        legacy.rows.add(toggleRow("option.syncrepair.showDurability",       () -> config.showDurabilityNumbers,     v -> config.showDurabilityNumbers     = v));
        legacy.rows.add(enumRow("option.syncrepair.durabilityDisplayMode",     SyncRepairConfig.DurabilityDisplayMode.values(),   () -> config.durabilityDisplayMode,   v -> config.durabilityDisplayMode   = v));
        legacy.rows.add(toggleRow("option.syncrepair.showBottleCount",      () -> config.showBottleCount, v -> config.showBottleCount = v));
        legacy.rows.add(enumRow("option.syncrepair.bottleCountDisplayMode",   SyncRepairConfig.BottleCountDisplayMode.values(),  () -> config.bottleCountDisplayMode, v -> config.bottleCountDisplayMode = v));
        sections.add(legacy);

        // MODO HUD ARMORHUD
        boolean armorActive = (config.renderMode == SyncRepairConfig.RenderMode.ARMOR_HUD);
        Section armorHud = new Section("category.syncrepair.armorHudMode", armorActive);
        // These first four rows bind the same config fields as the legacy section, so a change
        // made in either section shows in both.
        armorHud.rows.add(toggleRow("option.syncrepair.showBars",                () -> config.showBars,                          v -> config.showBars                          = v));
        armorHud.rows.add(toggleRow("option.syncrepair.showDurability",          () -> config.showDurabilityNumbers,             v -> config.showDurabilityNumbers             = v));
        armorHud.rows.add(enumRow("option.syncrepair.durabilityDisplayMode",        SyncRepairConfig.DurabilityDisplayMode.values(),        () -> config.durabilityDisplayMode,         v -> config.durabilityDisplayMode         = v));
        armorHud.rows.add(toggleRow("option.syncrepair.showBottleCount",         () -> config.showBottleCount,                   v -> config.showBottleCount                   = v));
        armorHud.rows.add(enumRow("option.syncrepair.armorHudAnchor",               SyncRepairConfig.ArmorHudAnchor.values(),               () -> config.armorHudAnchor,             v -> config.armorHudAnchor             = v));
        armorHud.rows.add(enumRow("option.syncrepair.armorHudSide",                 SyncRepairConfig.ArmorHudSide.values(),                 () -> config.armorHudSide,               v -> config.armorHudSide               = v));
        // The only MODAL row: it holds the same data as a dropdown but is picked from a centred
        // card instead of a list under the row.
        armorHud.rows.add(modalRow("option.syncrepair.armorHudStyle",                 SyncRepairConfig.ArmorHudStyle.values(),           () -> config.armorHudStyle,             v -> config.armorHudStyle             = v));
        armorHud.rows.add(enumRow("option.syncrepair.armorHudOrientation",          SyncRepairConfig.ArmorHudOrientation.values(),          () -> config.armorHudOrientation,   v -> config.armorHudOrientation   = v));
        armorHud.rows.add(toggleRow("option.syncrepair.armorHudIconsShown",         () -> config.armorHudIconsShown,        v -> config.armorHudIconsShown        = v));
        armorHud.rows.add(toggleRow("option.syncrepair.armorHudWarningShown",       () -> config.armorHudWarningShown,      v -> config.armorHudWarningShown      = v));
        armorHud.rows.add(intRow("option.syncrepair.armorHudWarningBobIntensity",        () -> config.armorHudWarningBobIntensity, v -> config.armorHudWarningBobIntensity = v, 0, 10, 1));
        // A percentage, held to 0..100 by the stepper clamps.
        armorHud.rows.add(intRow("option.syncrepair.armorHudMinDurabilityPercent",       () -> config.armorHudMinDurabilityPercent, v -> config.armorHudMinDurabilityPercent = v, 0, 100, 1));
        // Steps of 5 within 0..500: from 498, '+' sets 500, and from 3, '-' sets 0.
        armorHud.rows.add(intRow("option.syncrepair.armorHudMinDurabilityValue",        () -> config.armorHudMinDurabilityValue, v -> config.armorHudMinDurabilityValue = v, 0, 500, 5));
        sections.add(armorHud);

        // EXPERIENCIA
        Section xp = new Section("category.syncrepair.xp", null);
        xp.rows.add(enumRow("option.syncrepair.xpBottleMode",            SyncRepairConfig.XPBottleMode.values(),        () -> config.xpBottleMode,  v -> config.xpBottleMode  = v));
        // Bounded to 1..64.
        Row customBottlesRow = intRow("option.syncrepair.customBottles",            () -> config.customXPBottles,   v -> config.customXPBottles = v, 1, 64, 1);
        // Editable only when the bottle mode is CUSTOM; otherwise handleRowClick ignores clicks
        // and renderRow dims the row.
        customBottlesRow.enabled = () -> config.xpBottleMode == SyncRepairConfig.XPBottleMode.CUSTOM;
        xp.rows.add(customBottlesRow);
        xp.rows.add(toggleRow("option.syncrepair.enableAlerts",          () -> config.enableRepairAlerts,  v -> config.enableRepairAlerts  = v));
        xp.rows.add(toggleRow("option.syncrepair.alertSound",            () -> config.playRepairAlertSound,   v -> config.playRepairAlertSound   = v));
        sections.add(xp);

        // COLORES
        Section colors = new Section("category.syncrepair.colors", null);
        // The last argument is the value the color modal's Reset button writes back for that row.
        colors.rows.add(colorRow("option.syncrepair.highColor",                () -> config.durabilityHighColor,      v -> config.durabilityHighColor      = v, 0xFF00FF00));
        colors.rows.add(colorRow("option.syncrepair.goodColor",                () -> config.durabilityGoodColor,      v -> config.durabilityGoodColor      = v, 0xFF00AA00));
        colors.rows.add(colorRow("option.syncrepair.mediumColor",              () -> config.durabilityMediumColor,    v -> config.durabilityMediumColor    = v, 0xFFFFFF00));
        colors.rows.add(colorRow("option.syncrepair.lowColor",                 () -> config.durabilityLowColor,       v -> config.durabilityLowColor       = v, 0xFFFF8000));
        colors.rows.add(colorRow("option.syncrepair.criticalColor",            () -> config.durabilityCriticalColor,  v -> config.durabilityCriticalColor  = v, 0xFFFF0000));
        colors.rows.add(colorRow("option.syncrepair.mendingCapColor",          () -> config.mendingCapColor,          v -> config.mendingCapColor          = v, 0xFFFF00FF));
        colors.rows.add(colorRow("option.syncrepair.bottleTextColor",          () -> config.bottleTextColor,          v -> config.bottleTextColor          = v, 0xFF6FCF97));
        colors.rows.add(colorRow("option.syncrepair.accentTextColor",          () -> config.accentTextColor,          v -> config.accentTextColor          = v, 0xFF00AA00));
        sections.add(colors);

        return sections;
    }

    /**
     * Calcula posiciones Y para todos los elementos. Las secciones colapsadas/animadas interpolan su altura según {@code sectionAnim}: 0 = colapsada, 1 = totalmente expandida. El alpha de cada fila
     * sigue la misma animación para un fade-in junto con el despliegue.
     */
    private List<LayoutItem> buildLayout(List<Section> sections) {
        // Builds the layout from scratch on each call and sets totalContentHeight as a side
        // effect, which maxScroll and the scrollbar then use.
        List<LayoutItem> items = new ArrayList<>();
        int y = 0;

        for (int s = 0; s < sections.size(); s++) {
            LayoutItem header = new LayoutItem();
            header.isHeader     = true;
            header.sectionIndex = s;
            header.y            = y;
            header.height       = HEADER_HEIGHT;
            items.add(header);
            // The header always takes its full height; only the rows below it animate.
            y += HEADER_HEIGHT + ROW_GAP;

            List<Row> rows   = sections.get(s).rows;
            float anim       = sectionAnim[s];
            // Example: 4 rows give fullBlockH 100 (4 × 25). At anim 0.5, animatedH is 50, so the
            // rows starting at 0 and 25 are added and the loop stops at the row starting at 50.
            int fullBlockH   = rows.size() * (ROW_HEIGHT + ROW_GAP);
            int animatedH    = Math.round(fullBlockH * anim);
            int blockTop     = y;

            for (int r = 0; r < rows.size(); r++) {
                int rowTop = r * (ROW_HEIGHT + ROW_GAP);
                if (rowTop >= animatedH) break; // fila completamente oculta

                LayoutItem item = new LayoutItem();
                item.isHeader     = false;
                item.sectionIndex = s;
                item.rowIndex     = r;
                item.row          = rows.get(r);
                item.y            = blockTop + rowTop;
                item.height       = ROW_HEIGHT;
                // Rows fade by the same value that sizes the block, so a half-open section draws
                // its rows at half alpha.
                item.alpha        = anim;
                // Rows become clickable only when the section is essentially fully open, so clicks
                // on a section that is opening or collapsing are ignored.
                item.interactive  = (anim >= 0.99f);
                items.add(item);
            }

            // The next section starts after only the visible part of the block, so the content
            // below moves up smoothly while a section collapses.
            y = blockTop + animatedH;
            // A fully collapsed section (anim 0) takes only its header and 3-pixel gap, 27 pixels
            // in all.
            y += Math.round(SECTION_GAP * anim);
        }

        totalContentHeight = y;
        return items;
    }

    /**
     * With contentTop 40 and contentBottom 198 the view is 158 tall; 400 pixels of content give a
     * maximum of 242, and content shorter than the view gives 0.
     */
    private int maxScroll() {
        return Math.max(0, totalContentHeight - (contentBottom - contentTop));
    }

    /**
     * Returns null for any out-of-range index, including -1 when nothing is open, so callers only
     * need a null check.
     */
    private Row findRow(List<Section> sections, int sectionIndex, int rowIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.size()) return null;
        List<Row> rows = sections.get(sectionIndex).rows;
        if (rowIndex < 0 || rowIndex >= rows.size())             return null;
        return rows.get(rowIndex);
    }

    // Input

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Truncating the double coordinates keeps hit tests in the same integer pixel space as the
        // drawing code.
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        // Sections and the color box are brought up to date first, so the open row found below is
        // the one currently on screen.
        List<Section> sections = buildSections();

        // Sincronizar EditBox hexadecimal (visible solo mientras un modal COLOR está abierto)
        syncColorBox(sections);

        // Modal abierto: cerrar al hacer clic fuera
        if (openSection >= 0) {
            // The open popup is handled before anything else, so it takes input first, just as it
            // is drawn on top.
            Row openRowRef = findRow(sections, openSection, openRow);
            if (openRowRef != null && openRowRef.type == RowType.COLOR) {
                boolean consumed = handleColorModalClick(openRowRef, mouseX, mouseY);
                if (consumed) return true;
                // If the modal is still open here, the click was on the hex field, and super lets
                // the widget system focus it. If an outside click closed the modal, control falls
                // through and the click also reaches whatever lies under it.
                if (openSection >= 0) return super.mouseClicked(event, doubleClick);
            } else if (openRowRef != null && openRowRef.type == RowType.MODAL) {
                // The option card consumes every click: a click on an option selects it, and any
                // click, inside or outside the card, closes it.
                handleModalClick(openRowRef, mouseX, mouseY);
                return true;
            }

            if (openRowRef != null && openRowRef.type == RowType.DROPDOWN) {
                // The list hangs below its row at the row's current scroll position. The result is
                // null when the row isn't laid out, for example while its section is collapsed.
                DropdownHit hit = findOpenDropdownRow(sections);
                if (hit != null) {
                    int optionCount = hit.row.enumValues.length;
                    int boxTop      = hit.screenY + ROW_HEIGHT + 2;
                    // Each option is 18 pixels tall, matching renderDropdownOptions.
                    int boxHeight   = optionCount * 18;
                    if (mouseX >= hit.boxLeft && mouseX <= hit.boxRight && mouseY >= boxTop && mouseY <= boxTop + boxHeight) {
                        // Example: with 3 options the list is 54 tall, and a click 40 pixels below
                        // its top picks index 2. A click on the bottom edge gives an index equal
                        // to the count, which is skipped while the list still closes.
                        int index = (mouseY - boxTop) / 18;
                        if (index >= 0 && index < optionCount) {
                            hit.row.selectEnumIndex.accept(index);
                            UiSound.click();
                        }
                        openSection = -1;
                        openRow     = -1;
                        return true;
                    }
                    // A click on the open row itself closes the list, as handleRowClick would; the
                    // reset below would let handleRowClick open it again.
                    if (mouseY >= Math.max(hit.screenY, contentTop) && mouseY < hit.screenY + ROW_HEIGHT && mouseY <= contentBottom
                            && mouseX >= panelX && mouseX <= panelX + panelWidth) {
                        UiSound.click();
                        openSection = -1;
                        openRow     = -1;
                        return true;
                    }
                }
            }
            // Any other click closes the popup and carries on, so the same click can also hit a
            // row, header, scrollbar or button.
            openSection = -1;
            openRow     = -1;
        }

        // Arrastre barra scroll
        int thumbHeight = scrollbarThumbHeight();
        // The thumb exists only when the content is taller than the view; the track sits 4 pixels
        // right of the panel and is 6 pixels wide.
        if (thumbHeight > 0 && thumbHeight < contentBottom - contentTop) {
            int thumbY  = scrollbarThumbY(thumbHeight);
            int trackX1 = panelX + panelWidth + 4;
            int trackX2 = trackX1 + 6;
            if (mouseX >= trackX1 && mouseX <= trackX2 && mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
                draggingScrollbar   = true;
                scrollbarDragOffset = mouseY - thumbY;
                return true;
            }
        }

        // Contenido clicable
        if (mouseY >= contentTop && mouseY <= contentBottom) {
            // Uses the same layout and the same screen mapping as rendering, so the item hit is
            // the one drawn under the cursor; items wholly out of view are skipped.
            List<LayoutItem> items = buildLayout(sections);
            for (LayoutItem item : items) {
                int screenY = contentTop + item.y - scrollOffset;
                if (screenY + item.height < contentTop || screenY > contentBottom) continue;
                if (mouseY < screenY || mouseY >= screenY + item.height || mouseX < panelX || mouseX > panelX + panelWidth) continue;

                // A header click flips only the target state; tickAnimations then moves
                // sectionAnim, and the layout follows frame by frame.
                if (item.isHeader) {
                    sectionExpanded[item.sectionIndex] = !sectionExpanded[item.sectionIndex];
                    UiSound.click();
                } else if (item.interactive) {
                    handleRowClick(item, mouseX);
                }
                // A hit on any item is consumed, including rows that are disabled or still
                // animating.
                return true;
            }
            // Clicks in the content band that miss every item go to the default handling.
            return super.mouseClicked(event, doubleClick);
        }

        // Botones de la barra inferior
        int closeBarY = this.height - CLOSE_BAR_HEIGHT - 6;
        // Matches the bar drawn in extractRenderState: Save & Close fills the panel width less 94
        // pixels, and Reset takes the last 90. With panelX 20 and width 360, Save spans 20..286
        // and Reset 290..380, and clicks in the 4-pixel gap fall through.
        int resetW = 90;
        int gap = 4;
        int saveX2  = panelX + panelWidth - resetW - gap;   // el botón Guardar/Cerrar termina antes del reset
        int resetX1 = saveX2 + gap;                       // el reset empieza tras el gap

        if (mouseX >= panelX && mouseX <= saveX2 && mouseY >= closeBarY && mouseY <= closeBarY + CLOSE_BAR_HEIGHT) {
            UiSound.click();
            onClose();
            return true;
        }
        if (mouseX >= resetX1 && mouseX <= panelX + panelWidth && mouseY >= closeBarY && mouseY <= closeBarY + CLOSE_BAR_HEIGHT) {
            UiSound.click();
            // Writes defaults into the same config object and saves at once, leaving the screen
            // open; the rows show the new values on the next rebuild.
            ConfigCodeManager.resetToDefaults(config);
            SyncRepairConfigManager.save();
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Sincroniza el EditBox hexadecimal compartido con el modal COLOR abierto (si hay). Muestra el campo y actualiza su valor solo cuando cambia la fila propietaria, y lee el color actual de
     * {@code row.value} al abrir el modal.
     */
    private void syncColorBox(List<Section> sections) {
        // Resolves the open row on each call. key identifies it by position, because Row objects
        // are recreated on every rebuild and can't be compared by identity.
        Row activeColorRow = null;
        String key = null;
        if (openSection >= 0) {
            Row r = findRow(sections, openSection, openRow);
            if (r != null && r.type == RowType.COLOR) {
                activeColorRow = r;
                key = openSection + ":" + openRow;
            }
        }
        // With no color row open, the box is hidden only if one was showing. The owner is cleared
        // so that reopening the same row reloads its value.
        if (activeColorRow == null) {
            if (currentColorRow != null) {
                hexBox.visible = false;
                hexBox.active  = false;
            }
            currentColorRow  = null;
            colorBoxOwnerKey = null;
            return;
        }

        // currentColorRow is replaced on every call by the newest Row instance, which is the one
        // onHexBoxChanged writes through.
        currentColorRow = activeColorRow;
        // The value is loaded only when the owning row changes; reloading it every frame would
        // overwrite partial input, such as three typed digits.
        if (!key.equals(colorBoxOwnerKey)) {
            // row.value gives '#RRGGBB', so dropping the '#' leaves the six characters the box
            // accepts.
            hexBox.setValue(activeColorRow.value.get().replace("#", ""));
            hexBox.visible   = true;
            hexBox.active    = true;
            // Focus moves to the field on opening, so typing edits the color without another
            // click.
            setFocused(hexBox);
            colorBoxOwnerKey = key;
        }
    }

    private void onHexBoxChanged(String value) {
        // Removes anything that isn't a hex digit. Typing 'g' after '12' rewrites the text to '12'
        // and returns without applying it.
        String filtered = value.replaceAll("[^0-9A-Fa-f]", "");
        if (!filtered.equals(value)) { hexBox.setValue(filtered); return; }
        if (currentColorRow == null) return;
        // Shorter input leaves the color unchanged; 'ff8800' parses to 0xFF8800 and is stored as
        // 0xFFFF8800.
        if (filtered.length() == 6) {
            int rgb = Integer.parseInt(filtered, 16);
            // Alpha opaco (0xFF) para que los colores personalizados se muestren y guarden correctamente
            currentColorRow.setColor.accept(0xFF000000 | rgb);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 256 is the GLFW key code for Escape. While a color modal is open, Escape closes only the
        // modal instead of reaching the screen's default key handling.
        if (currentColorRow != null && event.key() == 256) {
            openSection = -1;
            openRow     = -1;
            currentColorRow = null;
            colorBoxOwnerKey = null;
            hexBox.visible = false;
            hexBox.active  = false;
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Gestiona clics mientras el modal COLOR está abierto.
     *
     * @return true si el clic fue consumido (dentro del card, salvo sobre el campo hexadecimal)
     */
    private boolean handleColorModalClick(Row row, int mouseX, int mouseY) {
        // Card bounds are recomputed from the screen size in the same way as in renderColorModal.
        int cardX = this.width / 2 - MODAL_WIDTH / 2;
        int cardY = this.height / 2 - COLOR_MODAL_HEIGHT / 2;

        // Fuera del card: cerrar
        if (mouseX < cardX || mouseX > cardX + MODAL_WIDTH || mouseY < cardY || mouseY > cardY + COLOR_MODAL_HEIGHT) {
            // colorBoxOwnerKey isn't cleared here; syncColorBox clears it on its next call because
            // no color row is open. Returning false lets mouseClicked pass the click on.
            openSection     = -1;
            openRow         = -1;
            currentColorRow = null;
            hexBox.visible  = false;
            hexBox.active   = false;
            return false;
        }

        // Palette hit boxes use 14-pixel swatches on a 16-pixel pitch, the same spacing
        // renderColorModal draws with. A click in the palette row that misses every swatch falls
        // to the checks below and is consumed.
        int paletteY = cardY + 94;
        int swatchSize = 14;
        int paletteWidth = SyncRepairTheme.PALETTE.length * (swatchSize + 2) - 2;
        int paletteX = cardX + (MODAL_WIDTH - paletteWidth) / 2;

        // Swatches del paleta
        if (mouseY >= paletteY && mouseY <= paletteY + swatchSize) {
            for (int i = 0; i < SyncRepairTheme.PALETTE.length; i++) {
                int sx = paletteX + i * (swatchSize + 2);
                if (mouseX >= sx && mouseX <= sx + swatchSize) {
                    row.setColor.accept(SyncRepairTheme.PALETTE[i]);
                    // The field is rewritten after a palette pick, so it shows the stored color
                    // instead of the text typed earlier.
                    hexBox.setValue(row.value.get().replace("#", ""));
                    UiSound.click();
                    return true;
                }
            }
        }

        // Reset and Close sit side by side 118 pixels below the card top, each 22 pixels tall,
        // with an 8-pixel gap at the card's centre.
        int chipY = cardY + 118;
        int resetX1 = cardX + 20;
        int resetX2 = cardX + MODAL_WIDTH / 2 - 4;
        int closeX1 = cardX + MODAL_WIDTH / 2 + 4;
        int closeX2 = cardX + MODAL_WIDTH - 20;
        if (mouseY >= chipY && mouseY <= chipY + 22) {
            if (mouseX >= resetX1 && mouseX <= resetX2) {
                // Writes back the default passed to colorRow for this row only.
                row.setColor.accept(row.defaultColor);
                hexBox.setValue(row.value.get().replace("#", ""));
                UiSound.click();
                return true;
            }
            if (mouseX >= closeX1 && mouseX <= closeX2) {
                openSection     = -1;
                openRow         = -1;
                currentColorRow = null;
                hexBox.visible  = false;
                hexBox.active   = false;
                UiSound.click();
                return true;
            }
        }

        // Campo hexadecimal: dar foco (el clic lo gestiona el sistema de widgets vía super)
        if (mouseX >= hexBox.getX() && mouseX <= hexBox.getX() + hexBox.getWidth()
                && mouseY >= hexBox.getY() && mouseY <= hexBox.getY() + hexBox.getHeight()) {
            return false; // dejar que super.mouseClicked gestione el foco
        }

        // Clic dentro del card en otro sitio: consumir
        return true;
    }

    /**
     * Uses the same card geometry as renderModal: 34 pixels of title, then 24 pixels per option.
     * With 4 options the card is 130 tall and centred vertically.
     */
    private void handleModalClick(Row row, int mouseX, int mouseY) {
        int cardHeight = 34 + row.enumValues.length * MODAL_OPTION_HEIGHT;
        int cardX = this.width / 2 - MODAL_WIDTH / 2;
        int cardY = this.height / 2 - cardHeight / 2;
        for (int i = 0; i < row.enumValues.length; i++) {
            // Adjacent options share a boundary pixel; break keeps the first match.
            int optY = cardY + 34 + i * MODAL_OPTION_HEIGHT;
            if (mouseX >= cardX && mouseX <= cardX + MODAL_WIDTH && mouseY >= optY && mouseY <= optY + MODAL_OPTION_HEIGHT) {
                row.selectEnumIndex.accept(i);
                UiSound.click();
                break;
            }
        }
        // Closes the card whether or not an option was hit.
        openSection = -1;
        openRow     = -1;
    }

    private void handleRowClick(LayoutItem item, int mouseX) {
        Row row = item.row;
        // Disabled rows do nothing and play no sound; every other click plays one, even when it
        // lands where nothing changes.
        if (!row.enabled.get()) return;
        UiSound.click();

        // The stepper buttons are 18 pixels square at the panel's right edge, 4 pixels apart. Any
        // x at or right of plusX1 counts as '+', while a click on the label or the value changes
        // nothing.
        if (row.type == RowType.STEPPED) {
            int boxSize = 18;
            int plusX1 = panelX + panelWidth - boxSize - 4;
            int minusX2 = plusX1 - 4;
            int minusX1 = minusX2 - boxSize;
            if (mouseX >= minusX1 && mouseX <= minusX2) {
                row.decrement.run();
            } else if (mouseX >= plusX1) {
                row.increment.run();
            }
        } else if (row.type == RowType.TOGGLE) {
            row.onClick.run();
        } else if (row.type == RowType.DROPDOWN || row.type == RowType.MODAL || row.type == RowType.COLOR) {
            if (openSection == item.sectionIndex && openRow == item.rowIndex) {
                openSection = -1;
                openRow     = -1;
            } else {
                openSection   = item.sectionIndex;
                openRow       = item.rowIndex;
                openAnimStart = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Maps the thumb's top back to a scroll position, the inverse of scrollbarThumbY. With a
        // 158 track and a 62 thumb, a thumb top 48 below contentTop gives a ratio of 0.5, which is
        // scrollOffset 121 when maxScroll is 242.
        if (draggingScrollbar) {
            int mouseY      = (int) event.y();
            int thumbHeight = scrollbarThumbHeight();
            int trackHeight = contentBottom - contentTop;
            int newThumbY = mouseY - scrollbarDragOffset;
            // Math.max(1, ...) avoids a division by zero when the thumb fills the track.
            float ratio = (float) (newThumbY - contentTop) / Math.max(1, trackHeight - thumbHeight);
            scrollOffset = Math.max(0, Math.min(maxScroll(), Math.round(ratio * maxScroll())));
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends any drag on release, whatever the button or position.
        draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseY >= contentTop && mouseY <= contentBottom && mouseX >= panelX && mouseX <= panelX + panelWidth) {
            // One wheel notch moves 18 pixels, and a positive scrollY scrolls toward the top; the
            // result is clamped to 0..maxScroll().
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) (scrollY * 18)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * The thumb's size is the viewport's share of the track, with a minimum of 20: a 158 track
     * over 400 pixels of content gives 158 × 158 / 400 = 62. It returns 0 when everything fits,
     * which hides the scrollbar.
     */
    private int scrollbarThumbHeight() {
        int trackHeight = contentBottom - contentTop;
        if (totalContentHeight <= trackHeight) return 0;
        return Math.max(20, (trackHeight * trackHeight) / totalContentHeight);
    }

    /**
     * Places the thumb in proportion along the free track: scrollOffset 121 of 242, with a 62
     * thumb on a 158 track, puts its top at 40 + 48 = 88.
     */
    private int scrollbarThumbY(int thumbHeight) {
        int trackHeight = contentBottom - contentTop;
        float ratio     = maxScroll() == 0 ? 0 : (float) scrollOffset / maxScroll();
        return contentTop + Math.round(ratio * (trackHeight - thumbHeight));
    }

    /**
     * Screen position of the open dropdown row and the x range of its value box, which the option
     * list reuses.
     */
    private static class DropdownHit {
        Row row;
        int screenY;
        int boxLeft;
        int boxRight;
    }

    /**
     * Searches a fresh layout for the open row. The box is 150 wide and ends 10 pixels inside the
     * panel, matching the value box that renderRow draws.
     */
    private DropdownHit findOpenDropdownRow(List<Section> sections) {
        List<LayoutItem> items = buildLayout(sections);
        for (LayoutItem item : items) {
            if (!item.isHeader && item.sectionIndex == openSection && item.rowIndex == openRow) {
                DropdownHit hit = new DropdownHit();
                hit.row     = item.row;
                hit.screenY = contentTop + item.y - scrollOffset;
                hit.boxRight = panelX + panelWidth - 10;
                hit.boxLeft  = hit.boxRight - 150;
                return hit;
            }
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The base screen is drawn first, so everything below draws over it. tickAnimations runs
        // before the layout is built, so this frame uses the updated animation values.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        tickAnimations();

        // Fondo
        graphics.fill(0, 0, this.width, this.height, SyncRepairTheme.BACKGROUND_WASH);

        // Panel
        graphics.fill(panelX - 10, 8, panelX + panelWidth + 10, this.height - 8, SyncRepairTheme.PAGE_PANEL);
        graphics.fill(panelX - 10, 8, panelX + panelWidth + 10, 9, SyncRepairTheme.BORDER);

        // Título
        String title = Lang.tr("config.syncrepair.title");
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 16, ARGB.opaque(SyncRepairTheme.ACCENT));

        // Rebuilt every frame, so the rows reflect config changes from any source, including
        // Reset.
        List<Section> sections = buildSections();

        // Sincronizar EditBox hexadecimal antes de dibujar las secciones
        syncColorBox(sections);

        List<LayoutItem> items = buildLayout(sections);
        // Content can shrink (a section collapses, the window resizes), so the offset is clamped again.
        scrollOffset = Math.min(scrollOffset, maxScroll());

        // Recorte secciones
        int outerScissorX1 = panelX - 6;
        int outerScissorX2 = panelX + panelWidth + 6;
        // Rows and headers are clipped to the content band, which is 6 pixels wider than the panel
        // on each side so the 2-pixel header shadow isn't cut.
        graphics.enableScissor(outerScissorX1, contentTop, outerScissorX2, contentBottom);

        for (LayoutItem item : items) {
            int screenY = contentTop + item.y - scrollOffset;
            // Skips items wholly above or below the view; partly visible items are drawn and
            // clipped.
            if (screenY + item.height < contentTop || screenY > contentBottom) continue;

            Section section = sections.get(item.sectionIndex);
            if (item.isHeader) {
                renderHeader(graphics, section, item, screenY, mouseX, mouseY);
            } else {
                renderRow(graphics, section, item, screenY, mouseX, mouseY);
            }
        }

        // The scissor is removed before the scrollbar, popups and bottom bar, so they can draw
        // outside the content band.
        graphics.disableScissor();

        // Barra scroll
        int thumbHeight = scrollbarThumbHeight();
        // Drawn only when the content overflows, the only case where scrollbarThumbHeight is
        // non-zero.
        if (thumbHeight > 0) {
            int trackX1 = panelX + panelWidth + 4;
            int trackX2 = trackX1 + 6;
            graphics.fill(trackX1, contentTop, trackX2, contentBottom, SyncRepairTheme.SCROLLBAR_TRACK);
            int thumbY = scrollbarThumbY(thumbHeight);
            graphics.fill(trackX1, thumbY, trackX2, thumbY + thumbHeight, SyncRepairTheme.SCROLLBAR_THUMB);
        }

        // Superposiciones modal / dropdown
        if (openSection >= 0) {
            // Popups are drawn after all rows so they cover them; openSection and openRow can name
            // only one open row at a time.
            Row openRowRef = findRow(sections, openSection, openRow);
            if (openRowRef != null && openRowRef.type == RowType.COLOR) {
                renderColorModal(graphics, openRowRef, mouseX, mouseY, delta);
            } else if (openRowRef != null && openRowRef.type == RowType.MODAL) {
                renderModal(graphics, openRowRef, mouseX, mouseY);
            } else if (openRowRef != null && openRowRef.type == RowType.DROPDOWN) {
                DropdownHit hit = findOpenDropdownRow(sections);
                // The list is drawn while its row is inside the view or at most one row above it,
                // so it can still hang below a row that has scrolled partly out; it isn't clipped.
                if (hit != null && hit.screenY >= contentTop - ROW_HEIGHT && hit.screenY <= contentBottom) {
                    renderDropdownOptions(graphics, hit, mouseX, mouseY);
                }
            }
        }

        // Barra inferior: [Guardar y cerrar] [Reiniciar]
        int closeBarY  = this.height - CLOSE_BAR_HEIGHT - 6;
        // Same bar geometry as the click handling in mouseClicked; widths here must match the
        // widths there.
        int resetW     = 90;
        int gap        = 4;
        int saveX2     = panelX + panelWidth - resetW - gap;
        int resetX1    = saveX2 + gap;

        boolean closeHovered = mouseX >= panelX   && mouseX <= saveX2           && mouseY >= closeBarY && mouseY <= closeBarY + CLOSE_BAR_HEIGHT;
        graphics.fill(panelX,  closeBarY, saveX2,               closeBarY + CLOSE_BAR_HEIGHT, closeHovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE);
        UiDraw.border(graphics, panelX,  closeBarY, saveX2,               closeBarY + CLOSE_BAR_HEIGHT, SyncRepairTheme.ACCENT_SOFT);
        graphics.centeredText(this.font, Lang.tr("config.syncrepair.saveClose"), (panelX + saveX2) / 2, closeBarY + (CLOSE_BAR_HEIGHT - this.font.lineHeight) / 2, ARGB.opaque(SyncRepairTheme.ACCENT));

        boolean resetHovered = mouseX >= resetX1 && mouseX <= panelX + panelWidth && mouseY >= closeBarY && mouseY <= closeBarY + CLOSE_BAR_HEIGHT;
        graphics.fill(resetX1, closeBarY, panelX + panelWidth, closeBarY + CLOSE_BAR_HEIGHT, resetHovered ? SyncRepairTheme.ROW_HOVER : SyncRepairTheme.ROW);
        UiDraw.border(graphics, resetX1, closeBarY, panelX + panelWidth, closeBarY + CLOSE_BAR_HEIGHT, SyncRepairTheme.BORDER);
        graphics.centeredText(this.font, Lang.tr("config.syncrepair.reset"), (resetX1 + panelX + panelWidth) / 2, closeBarY + (CLOSE_BAR_HEIGHT - this.font.lineHeight) / 2, ARGB.opaque(SyncRepairTheme.TEXT));
    }

    private void renderHeader(GuiGraphicsExtractor graphics, Section section, LayoutItem item, int screenY, int mouseX, int mouseY) {
        // A section with no mode state and an active mode section look the same; only an inactive
        // mode section gets the muted colors.
        boolean hovered = mouseX >= panelX && mouseX <= panelX + panelWidth && mouseY >= screenY && mouseY < screenY + item.height;

        int bg, barColor, textColor;
        if (section.modeState == null) {
            bg = hovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE;
            barColor = SyncRepairTheme.ACCENT;
            textColor = SyncRepairTheme.TEXT;
        } else if (section.modeState) {
            bg = hovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE;
            barColor = SyncRepairTheme.ACCENT;
            textColor = SyncRepairTheme.TEXT;
        } else {
            bg = hovered ? SyncRepairTheme.HEADER_INACTIVE_HOVER : SyncRepairTheme.HEADER_INACTIVE;
            barColor = SyncRepairTheme.TEXT_MUTED;
            textColor = SyncRepairTheme.TEXT_DIM;
        }

        // The shadow is offset 2 pixels down and right, then the body, the border and a 3-pixel
        // accent bar at the left edge are drawn over it.
        graphics.fill(panelX + 2, screenY + 2, panelX + panelWidth + 2, screenY + item.height + 2, SyncRepairTheme.CARD_SHADOW);
        graphics.fill(panelX, screenY, panelX + panelWidth, screenY + item.height, bg);
        UiDraw.border(graphics, panelX, screenY, panelX + panelWidth, screenY + item.height, barColor);
        graphics.fill(panelX, screenY, panelX + 3, screenY + item.height, barColor);

        String titleText = Lang.tr(section.title);
        int textY = screenY + (item.height - font.lineHeight) / 2;
        graphics.text(font, titleText, panelX + 12, textY, ARGB.opaque(textColor));

        // The active or inactive tag appears only on mode sections, 8 pixels after the title.
        if (section.modeState != null) {
            String tag = section.modeState ? Lang.tr("config.syncrepair.active") : Lang.tr("config.syncrepair.inactive");
            graphics.text(font, tag, panelX + 12 + font.width(titleText) + 8, textY, ARGB.opaque(barColor));
        }

        // The chevron shows the target state, so it flips at once while the height is still
        // animating.
        String chevron = sectionExpanded[item.sectionIndex] ? "v" : ">";
        graphics.text(font, chevron, panelX + panelWidth - 16, textY, ARGB.opaque(barColor));
    }

    private void renderRow(GuiGraphicsExtractor graphics, Section section, LayoutItem item, int screenY, int mouseX, int mouseY) {
        Row   row  = item.row;
        // Every fill and text color passes through fadeAlpha with the section's animation value,
        // so the row fades along with the expansion.
        float a    = item.alpha;

        // Dimmed rows get muted colors. Rows in an inactive section are only dimmed here, while a
        // false enabled also blocks clicks in handleRowClick.
        boolean dimmed = (section.modeState != null && !section.modeState) || !row.enabled.get();
        boolean hovered = mouseX >= panelX && mouseX <= panelX + panelWidth && mouseY >= screenY && mouseY < screenY + item.height;

        int rowBg = dimmed ? SyncRepairTheme.HEADER_INACTIVE : hovered ? SyncRepairTheme.ROW_HOVER : SyncRepairTheme.ROW;
        int labelColor = dimmed ? SyncRepairTheme.TEXT_MUTED : SyncRepairTheme.TEXT_DIM;
        int accentColor = dimmed ? SyncRepairTheme.ACCENT_MUTED : SyncRepairTheme.ACCENT;
        int toggleOnColor = dimmed ? SyncRepairTheme.TOGGLE_ON_MUTED : SyncRepairTheme.TOGGLE_ON;

        // Fondo fila
        graphics.fill(panelX + 10, screenY, panelX + panelWidth, screenY + item.height, fadeAlpha(rowBg, a));
        UiDraw.border(graphics, panelX + 10, screenY, panelX + panelWidth, screenY + item.height, fadeAlpha(SyncRepairTheme.BORDER, a));

        // Etiqueta
        int textY = screenY + (item.height - font.lineHeight) / 2;
        // ARGB.opaque forces full alpha before fading, so the label's opacity depends only on the
        // animation.
        graphics.text(font, Lang.tr(row.label), panelX + 20, textY, fadeAlpha(ARGB.opaque(labelColor), a));

        switch (row.type) {
            case TOGGLE -> {
                boolean on = row.isOn.get();
                int trackWidth = 36, trackHeight = 16, thumbSize = 14;
                // The switch is 36 × 16 and sits 14 pixels from the panel's right edge; the
                // 14-pixel knob is at the right when on and at the left when off, 1 pixel from the
                // track edges.
                int trackX = panelX + panelWidth - 14 - trackWidth;
                int trackY = screenY + (item.height - trackHeight) / 2;
                int trackColor = on ? toggleOnColor : SyncRepairTheme.TOGGLE_OFF;
                graphics.fill(trackX, trackY, trackX + trackWidth, trackY + trackHeight, fadeAlpha(trackColor, a));
                UiDraw.border(graphics, trackX, trackY, trackX + trackWidth, trackY + trackHeight, fadeAlpha(SyncRepairTheme.BORDER, a));
                int thumbX = on ? trackX + trackWidth - thumbSize - 1 : trackX + 1;
                int thumbY = trackY + 1;
                drawRoundedThumb(graphics, thumbX, thumbY, thumbSize, trackColor, a);
            }
            // Dropdown and modal rows look the same: a 150-wide box holding the value and a
            // chevron, highlighted while its popup is open.
            case DROPDOWN, MODAL -> {
                String value  = row.value.get();
                int boxRight = panelX + panelWidth - 10;
                int boxLeft  = boxRight - 150;
                boolean open = openSection == item.sectionIndex && openRow == item.rowIndex;
                graphics.fill(boxLeft, screenY + 2, boxRight, screenY + item.height - 2, fadeAlpha(open ? SyncRepairTheme.DROPDOWN_HOVER : SyncRepairTheme.CARD, a));
                UiDraw.border(graphics, boxLeft, screenY + 2, boxRight, screenY + item.height - 2, fadeAlpha(SyncRepairTheme.BORDER, a));
                graphics.text(font, value, boxLeft + 6, textY, fadeAlpha(ARGB.opaque(accentColor), a));
                graphics.text(font, open ? "v" : ">", boxRight - 12, textY, fadeAlpha(ARGB.opaque(accentColor), a));
            }
            // Same stepper geometry as in handleRowClick; the value is right-aligned 8 pixels left
            // of the '-' box.
            case STEPPED -> {
                int boxSize = 18;
                int plusX1 = panelX + panelWidth - boxSize - 4;
                int minusX2 = plusX1 - 4;
                int minusX1 = minusX2 - boxSize;
                int boxY    = screenY + 2;
                graphics.fill(minusX1, boxY, minusX2, boxY + boxSize, fadeAlpha(SyncRepairTheme.ACCENT_SOFT, a));
                graphics.fill(plusX1, boxY, plusX1 + boxSize, boxY + boxSize, fadeAlpha(SyncRepairTheme.ACCENT_SOFT, a));
                UiDraw.border(graphics, minusX1, boxY, minusX2, boxY + boxSize, fadeAlpha(SyncRepairTheme.BORDER, a));
                UiDraw.border(graphics, plusX1, boxY, plusX1 + boxSize, boxY + boxSize, fadeAlpha(SyncRepairTheme.BORDER, a));
                graphics.centeredText(font, "-", minusX1 + boxSize / 2, boxY + 5, fadeAlpha(ARGB.opaque(SyncRepairTheme.TEXT), a));
                graphics.centeredText(font, "+", plusX1 + boxSize / 2, boxY + 5, fadeAlpha(ARGB.opaque(SyncRepairTheme.TEXT), a));
                String value = row.value.get();
                int valueRight = minusX1 - 8;
                graphics.text(font, value, valueRight - font.width(value), textY, fadeAlpha(ARGB.opaque(accentColor), a));
            }
            // The hex text is right-aligned 10 pixels inside the panel, with a 12-pixel swatch 6
            // pixels before it; the swatch is forced opaque, so a stored color with a low alpha
            // byte still shows.
            case COLOR -> {
                String value = row.value.get();
                int valueRight = panelX + panelWidth - 10;
                int valueLeft  = valueRight - font.width(value);
                int swatchSize = 12;
                int swatchRight = valueLeft - 6;
                int swatchLeft  = swatchRight - swatchSize;
                int swatchY     = screenY + (item.height - swatchSize) / 2;
                graphics.fill(swatchLeft - 1, swatchY - 1, swatchLeft + swatchSize + 1, swatchY + swatchSize + 1, fadeAlpha(SyncRepairTheme.BORDER, a));
                graphics.fill(swatchLeft, swatchY, swatchLeft + swatchSize, swatchY + swatchSize, fadeAlpha(ARGB.opaque(row.swatch.get()), a));
                graphics.text(font, value, valueLeft, textY, fadeAlpha(ARGB.opaque(accentColor), a));
            }
        }
    }

    // Pastilla toggle (esquinas recortadas con el color de fondo) vía fills
    private void drawRoundedThumb(GuiGraphicsExtractor graphics, int x, int y, int size, int backgroundColor, float alpha) {
        // Fills the whole knob, then paints 3 × 3 squares at its four corners in the track color,
        // so it looks rounded against the track.
        graphics.fill(x, y, x + size, y + size, fadeAlpha(SyncRepairTheme.THUMB, alpha));
        int cut = 3;
        int cutColor = fadeAlpha(backgroundColor, alpha);
        graphics.fill(x,            y,            x + cut,        y + cut,        cutColor);
        graphics.fill(x + size - cut, y,          x + size,       y + cut,        cutColor);
        graphics.fill(x,            y + size - cut, x + cut,      y + size,       cutColor);
        graphics.fill(x + size - cut, y + size - cut, x + size,   y + size,       cutColor);
    }

    private void renderDropdownOptions(GuiGraphicsExtractor graphics, DropdownHit hit, int mouseX, int mouseY) {
        // Progress counts from openAnimStart, so the list fades in over 300 ms each time it opens.
        float progress  = openFadeProgress();
        int   boxTop    = hit.screenY + ROW_HEIGHT + 2;
        int   optionCount = hit.row.enumValues.length;
        // 18 pixels per option, matching the hit test in mouseClicked.
        int   boxHeight = optionCount * 18;

        graphics.fill(hit.boxLeft + 2, boxTop + 2, hit.boxRight + 2, boxTop + boxHeight + 2, fadeAlpha(SyncRepairTheme.CARD_SHADOW, progress));
        graphics.fill(hit.boxLeft, boxTop, hit.boxRight, boxTop + boxHeight, fadeAlpha(SyncRepairTheme.DROPDOWN_BG, progress));
        UiDraw.border(graphics, hit.boxLeft, boxTop, hit.boxRight, boxTop + boxHeight, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));

        for (int i = 0; i < optionCount; i++) {
            int optY    = boxTop + i * 18;
            boolean hovered = mouseX >= hit.boxLeft && mouseX <= hit.boxRight && mouseY >= optY && mouseY < optY + 18;
            if (hovered) graphics.fill(hit.boxLeft, optY, hit.boxRight, optY + 18, fadeAlpha(SyncRepairTheme.DROPDOWN_HOVER, progress));
            // Text sits 5 pixels down inside each 18-pixel option.
            graphics.text(font, hit.row.enumValues[i], hit.boxLeft + 6, optY + 5, fadeAlpha(ARGB.opaque(SyncRepairTheme.TEXT), progress));
        }
    }

    private void renderColorModal(GuiGraphicsExtractor graphics, Row row, int mouseX, int mouseY, float delta) {
        // Draws a full-screen backdrop, then the card with its preview, hex row, palette and two
        // buttons. The offsets from cardY used here are repeated in init and
        // handleColorModalClick.
        float progress = openFadeProgress();

        // Overlay
        graphics.fill(0, 0, this.width, this.height, fadeAlpha(SyncRepairTheme.MODAL_BACKDROP, progress));

        int cardX = this.width / 2 - MODAL_WIDTH / 2;
        int cardY = this.height / 2 - COLOR_MODAL_HEIGHT / 2;
        graphics.fill(cardX + 3, cardY + 3, cardX + MODAL_WIDTH + 3, cardY + COLOR_MODAL_HEIGHT + 3, fadeAlpha(SyncRepairTheme.CARD_SHADOW, progress));
        graphics.fill(cardX, cardY, cardX + MODAL_WIDTH, cardY + COLOR_MODAL_HEIGHT, fadeAlpha(SyncRepairTheme.MODAL_CARD, progress));
        graphics.fill(cardX, cardY, cardX + MODAL_WIDTH, cardY + 1, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));
        UiDraw.border(graphics, cardX, cardY, cardX + MODAL_WIDTH, cardY + COLOR_MODAL_HEIGHT, fadeAlpha(SyncRepairTheme.ACCENT_SOFT, progress));

        // Título
        String title = Lang.tr("config.syncrepair.editColorPrefix", Lang.tr(row.label));
        graphics.text(font, title, cardX + MODAL_WIDTH / 2 - font.width(title) / 2, cardY + 8, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));

        // Vista previa grande (el campo hexadecimal define el color)
        int previewSize = 26;
        int previewX    = cardX + MODAL_WIDTH / 2 - previewSize / 2;
        int previewY    = cardY + 26;
        graphics.fill(previewX - 1, previewY - 1, previewX + previewSize + 1, previewY + previewSize + 1, fadeAlpha(SyncRepairTheme.BORDER, progress));
        // The preview reads the row's current color every frame, so typed or picked colors show at
        // once.
        graphics.fill(previewX, previewY, previewX + previewSize, previewY + previewSize, fadeAlpha(ARGB.opaque(row.swatch.get()), progress));

        // Fila del campo hexadecimal (sin botón Aplicar: el valor se aplica automáticamente)
        int hexBoxLeft  = cardX + 20;
        int hexBoxRight = cardX + MODAL_WIDTH - 20;
        int hexBoxTop   = cardY + 66;
        int hexBoxBottom= cardY + 86;
        graphics.fill(hexBoxLeft, hexBoxTop, hexBoxRight, hexBoxBottom, fadeAlpha(SyncRepairTheme.PAGE_PANEL, progress));
        UiDraw.border(graphics, hexBoxLeft, hexBoxTop, hexBoxRight, hexBoxBottom, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));
        // Prefijo fijo "#" dibujado fuera del campo editable
        graphics.text(font, "#", hexBoxLeft + 6, hexBoxTop + (hexBoxBottom - hexBoxTop - font.lineHeight) / 2, fadeAlpha(ARGB.opaque(SyncRepairTheme.TEXT), progress));
        // The field is drawn after the hex row's background, so its text appears on top; unlike
        // the card, it isn't faded.
        hexBox.extractRenderState(graphics, mouseX, mouseY, delta);

        // Cuadrícula de swatches predefinidos
        int paletteY = cardY + 94;
        int cell     = 16;
        // Each cell is 16 pixels, a 14-pixel swatch plus a 2-pixel gap; the last gap is left out
        // of the total width so the row centres exactly.
        int paletteWidth = SyncRepairTheme.PALETTE.length * cell - 2;
        int paletteX = cardX + (MODAL_WIDTH - paletteWidth) / 2;
        for (int i = 0; i < SyncRepairTheme.PALETTE.length; i++) {
            int sx = paletteX + i * cell;
            boolean hovered = mouseX >= sx && mouseX <= sx + cell - 2 && mouseY >= paletteY && mouseY <= paletteY + cell - 2;
            // The border lies one pixel outside the swatch and changes to the accent color on
            // hover.
            UiDraw.border(graphics, sx - 1, paletteY - 1, sx + cell - 1, paletteY + cell - 1, fadeAlpha(hovered ? ARGB.opaque(SyncRepairTheme.ACCENT) : SyncRepairTheme.BORDER, progress));
            graphics.fill(sx, paletteY, sx + cell - 2, paletteY + cell - 2, fadeAlpha(ARGB.opaque(SyncRepairTheme.PALETTE[i]), progress));
        }

        // Botones Reiniciar y Cerrar
        int chipY  = cardY + 118;
        // Same button rectangles as in handleColorModalClick.
        int resetX1 = cardX + 20;
        int resetX2 = cardX + MODAL_WIDTH / 2 - 4;
        int closeX1 = cardX + MODAL_WIDTH / 2 + 4;
        int closeX2 = cardX + MODAL_WIDTH - 20;
        boolean resetHovered = mouseX >= resetX1 && mouseX <= resetX2 && mouseY >= chipY && mouseY <= chipY + 22;
        boolean closeHovered = mouseX >= closeX1 && mouseX <= closeX2 && mouseY >= chipY && mouseY <= chipY + 22;
        graphics.fill(resetX1, chipY, resetX2, chipY + 22, fadeAlpha(resetHovered ? SyncRepairTheme.ROW_HOVER : SyncRepairTheme.ROW, progress));
        graphics.fill(closeX1, chipY, closeX2, chipY + 22, fadeAlpha(closeHovered ? SyncRepairTheme.HEADER_ACTIVE_HOVER : SyncRepairTheme.HEADER_ACTIVE, progress));
        UiDraw.border(graphics, resetX1, chipY, resetX2, chipY + 22, fadeAlpha(SyncRepairTheme.BORDER, progress));
        UiDraw.border(graphics, closeX1, chipY, closeX2, chipY + 22, fadeAlpha(SyncRepairTheme.ACCENT_SOFT, progress));
        graphics.centeredText(font, Lang.tr("config.syncrepair.reset"), (resetX1 + resetX2) / 2, chipY + (22 - font.lineHeight) / 2, fadeAlpha(ARGB.opaque(SyncRepairTheme.TEXT), progress));
        graphics.centeredText(font, Lang.tr("config.syncrepair.close"),     (closeX1 + closeX2) / 2, chipY + (22 - font.lineHeight) / 2, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));
    }

    private void renderModal(GuiGraphicsExtractor graphics, Row row, int mouseX, int mouseY) {
        // Shares handleModalClick's card geometry. The option matching the row's current value is
        // highlighted, and that highlight takes precedence over hover.
        float progress   = openFadeProgress();
        graphics.fill(0, 0, this.width, this.height, fadeAlpha(SyncRepairTheme.MODAL_BACKDROP, progress));

        int cardHeight = 34 + row.enumValues.length * MODAL_OPTION_HEIGHT;
        int cardX = this.width / 2 - MODAL_WIDTH / 2;
        int cardY = this.height / 2 - cardHeight / 2;
        graphics.fill(cardX + 3, cardY + 3, cardX + MODAL_WIDTH + 3, cardY + cardHeight + 3, fadeAlpha(SyncRepairTheme.CARD_SHADOW, progress));
        graphics.fill(cardX, cardY, cardX + MODAL_WIDTH, cardY + cardHeight, fadeAlpha(SyncRepairTheme.MODAL_CARD, progress));
        UiDraw.border(graphics, cardX, cardY, cardX + MODAL_WIDTH, cardY + cardHeight, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT_SOFT), progress));
        graphics.fill(cardX, cardY, cardX + MODAL_WIDTH, cardY + 1, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));

        String title = Lang.tr("config.syncrepair.selectPrefix", Lang.tr(row.label));
        graphics.text(font, title, cardX + MODAL_WIDTH / 2 - font.width(title) / 2, cardY + 10, fadeAlpha(ARGB.opaque(SyncRepairTheme.ACCENT), progress));

        String current = row.value.get();
        for (int i = 0; i < row.enumValues.length; i++) {
            int optY = cardY + 34 + i * MODAL_OPTION_HEIGHT;
            boolean hovered  = mouseX >= cardX && mouseX <= cardX + MODAL_WIDTH && mouseY >= optY && mouseY <= optY + MODAL_OPTION_HEIGHT;
            // Compares the display names produced by Lang.enumName, since that is the form both
            // enumValues and value hold.
            boolean selected = row.enumValues[i].equals(current);
            int bg = selected ? SyncRepairTheme.HEADER_ACTIVE : hovered ? SyncRepairTheme.DROPDOWN_HOVER : SyncRepairTheme.ROW;
            graphics.fill(cardX + 6, optY + 1, cardX + MODAL_WIDTH - 6, optY + MODAL_OPTION_HEIGHT - 1, fadeAlpha(bg, progress));
            UiDraw.border(graphics, cardX + 6, optY + 1, cardX + MODAL_WIDTH - 6, optY + MODAL_OPTION_HEIGHT - 1, fadeAlpha(SyncRepairTheme.BORDER, progress));
            int textColor = selected ? SyncRepairTheme.ACCENT : SyncRepairTheme.TEXT;
            graphics.centeredText(font, row.enumValues[i], cardX + MODAL_WIDTH / 2, optY + (MODAL_OPTION_HEIGHT - font.lineHeight) / 2, fadeAlpha(ARGB.opaque(textColor), progress));
        }
    }

    // Modelo de datos

    private enum RowType { TOGGLE, DROPDOWN, STEPPED, COLOR, MODAL }

    /**
     * One settings line, whose fields are used according to type: TOGGLE uses isOn and onClick,
     * STEPPED uses increment and decrement, DROPDOWN and MODAL use enumValues and selectEnumIndex,
     * and COLOR uses swatch, setColor and defaultColor. Every factory sets value, the text shown.
     */
    private static class Row {
        RowType              type;
        String               label;
        Supplier<String>     value;
        Supplier<Boolean>    isOn;
        Runnable             onClick;
        Supplier<Integer>    swatch;
        IntConsumer          setColor;
        int                  defaultColor;
        Runnable             increment;
        Runnable             decrement;
        String[]             enumValues;
        IntConsumer          selectEnumIndex;
        /**
         * Defaults to always enabled; only the custom-bottles row replaces it.
         */
        Supplier<Boolean>    enabled = () -> true;
    }

    /**
     * A titled group of rows; modeState decides how the header is styled and whether the rows are
     * dimmed.
     */
    private static class Section {
        final String      title;
        final Boolean     modeState; // null = normal, true = activo, false = inactivo
        final List<Row>   rows = new ArrayList<>();
        Section(String title, Boolean modeState) { this.title = title; this.modeState = modeState; }
    }

    /**
     * One header or row placed by buildLayout; y is relative to the content top, and alpha and
     * interactive come from the section's animation.
     */
    private static class LayoutItem {
        boolean isHeader;
        int     sectionIndex;
        int     rowIndex;
        Row     row;
        int     y;
        int     height;
        float   alpha        = 1.0f;
        boolean interactive  = true;
    }

    private static Row toggleRow(String label, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        Row row = new Row();
        row.type = RowType.TOGGLE;
        row.label = label;
        row.isOn = getter;
        row.value = () -> Lang.tr(getter.get() ? "config.syncrepair.on" : "config.syncrepair.off");
        // The flip reads the current value at click time, so it toggles whatever the config holds
        // at that moment.
        row.onClick = () -> setter.accept(!getter.get());
        return row;
    }

    /**
     * Display names are computed on each build. A selection maps the list index back to the
     * constant at the same position in values, so enumValues and values keep the same order.
     */
    private static <E extends Enum<E>> Row enumRow(String label, E[] values, Supplier<E> getter, Consumer<E> setter) {
        Row row = new Row();
        row.type = RowType.DROPDOWN;
        row.label = label;
        row.value = () -> Lang.enumName(getter.get());
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) names[i] = Lang.enumName(values[i]);
        row.enumValues = names;
        row.selectEnumIndex = index -> setter.accept(values[index]);
        return row;
    }

    private static <E extends Enum<E>> Row modalRow(String label, E[] values, Supplier<E> getter, Consumer<E> setter) {
        // Reuses enumRow and changes only the type, which sends clicks and drawing to the centred
        // card.
        Row row = enumRow(label, values, getter, setter);
        row.type = RowType.MODAL;
        return row;
    }

    /**
     * Each step reads the current value and clamps the result to min or max; the value displayed
     * is whatever the config holds, bounds or not.
     */
    private static Row intRow(String label, IntSupplier getter, IntConsumer setter, int min, int max, int step) {
        Row row = new Row();
        row.type = RowType.STEPPED;
        row.label = label;
        row.value = () -> String.valueOf(getter.getAsInt());
        row.increment = () -> setter.accept(Math.min(max, getter.getAsInt() + step));
        row.decrement = () -> setter.accept(Math.max(min, getter.getAsInt() - step));
        return row;
    }

    private static Row colorRow(String label, IntSupplier getter, IntConsumer setter, int defaultValue) {
        Row row = new Row();
        row.type = RowType.COLOR;
        row.label = label;
        // The alpha byte is dropped for display. For example, SyncRepairTheme.ACCENT becomes "#6FCF97".
        row.value = () -> String.format("#%06X", (0xFFFFFF) & getter.getAsInt());
        // swatch returns the stored int unchanged, alpha included; renderRow forces it opaque when
        // drawing.
        row.swatch = getter::getAsInt;
        row.setColor = setter;
        row.defaultColor = defaultValue;
        return row;
    }
}
