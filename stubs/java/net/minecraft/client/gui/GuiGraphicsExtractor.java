// Stand-in for Minecraft's GUI draw list (not Minecraft's code): prints each draw call as a text
// line, its coordinates after the pose transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        print("fill", x1, y1, x2, y2, hex(color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        print("text", x, y, x + font.width(text), y + font.lineHeight,
                hex(color) + (dropShadow ? " shadow" : "") + " \"" + text + "\"");
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        print("item", x, y, x + 16, y + 16, stack.toString());
    }

    /** The durability bar, drawn for damaged items only. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Minecraft's version of this call also draws the stack count and the cooldown overlay;
        // this stub prints only the bar.
        if (!stack.isDamageableItem() || stack.getDamageValue() == 0) return;
        int barWidth = Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage());
        print("itembar", x + 2, y + 13, x + 2 + barWidth, y + 15, stack.toString());
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        print("sprite", x, y, x + width, y + height, sprite.toString());
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight,
            int u, int v, int x, int y, int width, int height, int color) {
        print("sprite", x, y, x + width, y + height, sprite + " region " + u + "," + v + " of "
                + textureWidth + "x" + textureHeight + " " + hex(color));
    }

    /** A texture id reads assets/NAMESPACE/PATH from the class path. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        String resource = "assets/" + texture.namespace() + "/" + texture.path();
        if (GuiGraphicsExtractor.class.getClassLoader().getResource(resource) == null) {
            System.out.println("missing texture: " + texture);
        }
        print("blit", x, y, x + width, y + height, texture.toString());
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        print("scissor", x1, y1, x2, y2, "on");
    }

    public void disableScissor() {
        System.out.println("scissor off");
    }

    /**
     * Nothing is rendered, unlike Minecraft. Both corners pass through the pose matrix and are
     * rounded, and min and max order them. A flipped or scaled pose still prints left, top, right,
     * bottom, which the tests match as text.
     */
    private void print(String what, int x1, int y1, int x2, int y2, String rest) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        System.out.println(what + " " + Math.round(Math.min(a.x, b.x)) + " " + Math.round(Math.min(a.y, b.y))
                + " " + Math.round(Math.max(a.x, b.x)) + " " + Math.round(Math.max(a.y, b.y)) + " " + rest);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
