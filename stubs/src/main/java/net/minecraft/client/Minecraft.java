// Stand-in for Minecraft: the client singleton (only the effect icon atlas).
package net.minecraft.client;

import net.minecraft.client.resources.MobEffectTextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getMobEffectTextures */
    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }
}
