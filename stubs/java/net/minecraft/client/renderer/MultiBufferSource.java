// Stand-in for the game's renderer (not rebuilt here): there are no vertex buffers to hand out.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
