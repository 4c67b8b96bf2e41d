/*
 * Supplies a client-side rendering extension for an effect by handing one anonymous
 * IClientMobEffectExtensions instance to a caller-given consumer. Both overrides look up the same
 * vanilla effect sprite from the client's mob effect texture atlas and draw it at 18x18, returning
 * true so Forge skips its default icon.
 */
package dev.jalrano.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * Client-side rendering override for the SIEGE_FATIGUE effect.
 * Draws a vanilla effect sprite in place of its own icon.
 */
public final class SiegeFatigueClientExt {

    private SiegeFatigueClientExt() {}

    /**
     * Calls sink once with a new extension instance; where that instance is attached is up to the
     * caller.
     */
    public static void install(Consumer<IClientMobEffectExtensions> sink) {
        sink.accept(new IClientMobEffectExtensions() {
            @Override
            public boolean renderInventoryIcon(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen,
                                                GuiGraphics graphics, int x, int y, int blitOffset) {
                TextureAtlasSprite sprite = Minecraft.m_91087_()
                        .m_91306_()
                        .m_118732_(MobEffects.f_19599_);
                // Inventory icon goes 6 right and 7 down from the slot origin, drawn at the
                // screen's blitOffset depth.
                graphics.m_280159_(x + 6, y + 7, blitOffset, 18, 18, sprite);
                return true;
            }

            @Override
            public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics,
                                          int x, int y, float z, float alpha) {
                TextureAtlasSprite sprite = Minecraft.m_91087_()
                        .m_91306_()
                        .m_118732_(MobEffects.f_19599_);
                // HUD icon uses a smaller 3-pixel offset and a fixed depth of 0.
                graphics.m_280159_(x + 3, y + 3, 0, 18, 18, sprite);
                return true;
            }
        });
    }
}
