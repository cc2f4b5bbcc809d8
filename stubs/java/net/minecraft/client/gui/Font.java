// Stand-in for the game's renderer (not rebuilt here): every glyph is 6 pixels wide, and text drawn
// into the world is kept so that a frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    /** Text drawn in the world since the list was last cleared. */
    public final List<GuiGraphics.Drawn> drawnInWorld = new ArrayList<>();

    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        drawnInWorld.add(new GuiGraphics.Drawn("world", text.getString(), Math.round(x), Math.round(y), color));
        return Math.round(x) + width(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}
