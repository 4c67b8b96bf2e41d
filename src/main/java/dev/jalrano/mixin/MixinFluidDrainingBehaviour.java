/*
 * Stops Create's hose pulley from draining the next cell when that cell lies in a claim the
 * pulley's position may not edit. The hook runs inside pullNext, just before the level's m_8055_
 * call, and captures the locals level and cell. It asks CreateGuard, and on a refusal returns
 * false from pullNext, whether or not the call is simulating.
 */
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
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * C09 — Create hose pulley. {@code FluidDrainingBehaviour.pullNext} drains nothing (returns false, also when
 * simulating) when the cell it would drain next lies in a claim the pulley's position may not edit.
 */
@Mixin(value = FluidDrainingBehaviour.class, remap = false)
public abstract class MixinFluidDrainingBehaviour {

    /**
     * With CAPTURE_FAILHARD, the mixin fails to apply if the locals at that call are not a Level
     * followed by a BlockPos, rather than handing the handler wrong values. Without an ordinal,
     * the hook fires before every such call in pullNext.
     */
    @Inject(method = "pullNext", cancellable = true, remap = false, locals = LocalCapture.CAPTURE_FAILHARD,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_8055_(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;", remap = false))
    private void jalrano$gateDrain(final BlockPos root, final boolean simulate,
                                  final CallbackInfoReturnable<Boolean> cir, final Level level, final BlockPos cell) {
        // The cast goes through Object because the mixin class does not itself extend the target;
        // at runtime this is the FluidDrainingBehaviour.
        final BlockEntityBehaviour self = (BlockEntityBehaviour) (Object) this;
        // getPos is the pulley's own position, and cell is the block pullNext is about to read.
        if (CreateGuard.shouldBlockHosePulley(level, self.getPos(), cell)) {
            JalraNo.LOG.debug("[jalrano/C09] hose pulley at {} may not drain {}", self.getPos(), cell);
            cir.setReturnValue(false);
        }
    }
}
