// Stand-in for Minecraft: vanilla status effects, registered into ForgeRegistries.MOB_EFFECTS.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect MOVEMENT_SPEED = register("speed", MobEffectCategory.BENEFICIAL, 3402751);
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", MobEffectCategory.HARMFUL, 9154528);
    public static final MobEffect DIG_SPEED = register("haste", MobEffectCategory.BENEFICIAL, 14270531);
    /** DIG_SLOWDOWN (mining fatigue). */
    public static final MobEffect f_19599_ = register("mining_fatigue", MobEffectCategory.HARMFUL, 4866583);
    public static final MobEffect DAMAGE_BOOST = register("strength", MobEffectCategory.BENEFICIAL, 16762624);
    public static final MobEffect REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 13458603);
    public static final MobEffect DAMAGE_RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL, 9520880);
    public static final MobEffect FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 16750848);
    public static final MobEffect WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect POISON = register("poison", MobEffectCategory.HARMFUL, 8889187);
    public static final MobEffect GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 9740385);

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        // Unlike Minecraft, every effect here is a plain MobEffect with no attribute modifiers and
        // no per-tick action, so speed, poison, regeneration and the rest change nothing by
        // themselves.
        MobEffect effect = new MobEffect(category, color);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft:" + name), effect);
        return effect;
    }
}
