package com.renbeno.syncrepair.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Drawing helpers shared by the screens. */
public class UiDraw {

    /** 1 px outline inside the rectangle (x1, y1)-(x2, y2). */
    public static void border(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y1 + 1, color);
        graphics.fill(x1, y2 - 1, x2, y2, color);
        graphics.fill(x1, y1 + 1, x1 + 1, y2 - 1, color);
        graphics.fill(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    private UiDraw() {}
}
