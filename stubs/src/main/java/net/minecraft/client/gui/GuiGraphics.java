// Stand-in for Minecraft: a draw target that records each sprite blit.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class GuiGraphics {
    /** Host: every blit drawn, in order. */
    public final List<Blit> blits = new ArrayList<>();

    /** blit: draws the sprite at x,y with the given size. */
    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        blits.add(new Blit(x, y, blitOffset, width, height, sprite));
    }

    public record Blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
    }
}
