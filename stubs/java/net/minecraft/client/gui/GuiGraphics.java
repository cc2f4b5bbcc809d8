// Stand-in for the game's renderer (not rebuilt here): keeps what a frame draws, with positions,
// so that the frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** kind is text, fill, item, tooltip or blit; for an item, text is its id and color its count. */
    public record Drawn(String kind, String text, int x, int y, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", "", x1, y1, color));
    }

    public void hLine(int x1, int x2, int y, int color) {
    }

    public void vLine(int x, int y1, int y2, int color) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn("text", text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** The texture must be among the resources, as the game would otherwise draw its missing-texture pattern. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "/assets/" + texture.getNamespace() + "/" + texture.getPath();
        drawn.add(new Drawn("blit", GuiGraphics.class.getResource(path) == null ? "missing:" + texture : texture.toString(), x, y, 0));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        drawn.add(new Drawn("item", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())), x, y, stack.getCount()));
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        drawn.add(new Drawn("tooltip", lines.stream().map(Component::getString).collect(Collectors.joining("\n")), x, y, 0));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        drawn.add(new Drawn("tooltip", stack.toString(), x, y, 0));
    }
}
