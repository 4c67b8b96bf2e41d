/*
 * Keeps a hopper from pulling items out of a container above it whenever HopperGuard refuses. The
 * check sits at the head of the static suckInItems and returns false before any item moves. The
 * decision belongs entirely to HopperGuard; this hook only passes the level and hopper along.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.HopperGuard;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * HopperGuard hook: {@code HopperBlockEntity.suckInItems} pulls nothing (returns false) from a
 * container above that {@link HopperGuard#shouldBlockPull} protects.
 */
@Mixin(HopperBlockEntity.class)
public abstract class MixinHopperBlockEntitySuckIn {

    /**
     * suckInItems is static, so the handler is static as well and has no instance to work with.
     */
    @Inject(method = "suckInItems", at = @At("HEAD"), cancellable = true)
    private static void jalrano$gatePull(final Level level, final Hopper hopper,
                                         final CallbackInfoReturnable<Boolean> cir) {
        // Returning at the head leaves both the container above and the hopper untouched.
        if (HopperGuard.shouldBlockPull(level, hopper)) cir.setReturnValue(false);
    }
}
