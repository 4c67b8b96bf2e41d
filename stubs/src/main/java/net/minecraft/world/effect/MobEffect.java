// Stand-in for Minecraft: a status effect type (with Forge's client hook).
package net.minecraft.world.effect;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** Forge hook: client-side rendering extensions. Nothing by default. */
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? "MobEffect[unregistered]" : "MobEffect[" + id + "]";
    }
}
