package dev.jalrano.mixin;

import com.simibubi.create.content.fluids.transfer.FluidDrainingBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * C09 — Create hose pulley. {@code FluidDrainingBehaviour.pullNext} drains nothing (returns false)
 * when the hose end lies in a claim the pulley's position may not edit.
 */
@Mixin(value = FluidDrainingBehaviour.class, remap = false)
public abstract class MixinFluidDrainingBehaviour {

    @Inject(method = "pullNext", at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateDrain(final BlockPos root, final boolean simulate,
                                  final CallbackInfoReturnable<Boolean> cir) {
        final BlockEntityBehaviour self = (BlockEntityBehaviour) (Object) this;
        final Level level = self.getWorld();
        if (level == null) return;
        if (CreateGuard.shouldBlockHosePulley(level, self.getPos(), root)) {
            JalraNo.LOG.debug("[jalrano/C09] hose pulley at {} may not drain {}", self.getPos(), root);
            cir.setReturnValue(false);
        }
    }
}
