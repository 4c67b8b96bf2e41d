// Stand-in for Minecraft: a status effect type (with Forge's client hook).
package net.minecraft.world.effect;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** "effect.<namespace>.<path>" from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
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
