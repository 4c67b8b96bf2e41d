/*
 * Registers one harmful mob effect, jalrano:siege_fatigue, through a deferred register that
 * creates it only once register is handed the mod event bus; the client-side look is attached
 * through a separate client hook.
 */
package dev.jalrano.registry;

import dev.jalrano.client.SiegeFatigueClientExt;

import java.util.function.Consumer;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the mob effects of jalrano. Currently only the siege-fatigue effect.
 */
public final class JalranoEffects {
    private JalranoEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jalrano");

    /**
     * The supplier runs later, during registry events, so the effect instance is built then;
     * 0xCC4400 is its tint colour.
     */
    public static final RegistryObject<MobEffect> SIEGE_FATIGUE = EFFECTS.register(
        "siege_fatigue",
        () -> new MobEffect(MobEffectCategory.HARMFUL, 0xCC4400) {
            @Override
            public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
                // The nested lambda defers loading SiegeFatigueClientExt until the client dist is
                // confirmed, so dedicated servers never touch client classes.
                DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> SiegeFatigueClientExt.install(consumer)
                );
            }
        }
    );

    public static void register(IEventBus modBus) {
        // Must be called during mod construction, before registry events fire, or SIEGE_FATIGUE
        // never gets a value.
        EFFECTS.register(modBus);
    }
}
