// Stand-in for Minecraft: hands out one icon sprite per status effect.
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectTextureManager {
    private final Map<MobEffect, TextureAtlasSprite> sprites = new HashMap<>();

    /** get: the sprite named after the effect's registry id (missingno when unregistered). */
    public TextureAtlasSprite m_118732_(MobEffect effect) {
        return sprites.computeIfAbsent(effect, e -> {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(e);
            return new TextureAtlasSprite(id != null ? id : new ResourceLocation("minecraft:missingno"));
        });
    }
}
