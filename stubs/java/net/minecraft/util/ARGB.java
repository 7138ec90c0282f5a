// Stand-in for Minecraft's colour helpers (not Minecraft's code); colours are 0xAARRGGBB.
package net.minecraft.util;

public final class ARGB {
    public static int opaque(int color) {
        return color | 0xFF000000;
    }

    public static int white(float alpha) {
        return Math.round(alpha * 255) << 24 | 0xFFFFFF;
    }
}
