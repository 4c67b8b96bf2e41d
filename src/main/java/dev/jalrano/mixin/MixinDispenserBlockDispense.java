package dev.jalrano.mixin;

import dev.jalrano.protect.DispenserContext;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.DispenserBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * DispenserContext hook: {@code DispenserBlock.dispenseFrom} pushes the dispenser's position for
 * the length of the dispense, so {@link MixinBucketItemEmptyContents} knows which dispenser acts.
 */
@Mixin(DispenserBlock.class)
public abstract class MixinDispenserBlockDispense {

    @Inject(method = "dispenseFrom", at = @At("HEAD"))
    private void jalrano$pushDispenser(final ServerLevel level, final BlockPos pos, final CallbackInfo ci) {
        DispenserContext.push(pos);
    }

    @Inject(method = "dispenseFrom", at = @At("RETURN"))
    private void jalrano$popDispenser(final ServerLevel level, final BlockPos pos, final CallbackInfo ci) {
        DispenserContext.pop();
    }
}
