package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.FireSpreadGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * FireSpreadGuard hook on {@code Level.setBlock}, the method every block write goes through.
 *
 * <p>Server side, a fire or burnt block is refused (returns false) when it spreads from its origin
 * into a claim it may not edit, or, placed at top level, into a claim without ignition consent.
 * Every write then enters the setBlock stack, so writes it causes see it as their origin.
 */
@Mixin(Level.class)
public abstract class MixinLevelSetBlock {

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"), cancellable = true)
    private void jalrano$enterSetBlock(final BlockPos pos, final BlockState state, final int flags,
                                       final int recursionLeft, final CallbackInfoReturnable<Boolean> cir) {
        final Level level = (Level) (Object) this;
        if (!level.m_5776_() && FireSpreadGuard.isFireOrBurntBlock(state)) {
            // The check comes before the push, or the block would be its own origin.
            final BlockPos origin = FireSpreadGuard.getSpreadOrigin();
            final boolean cancel = origin != null
                    ? FireSpreadGuard.shouldCancel(level, origin, pos)
                    : !FireSpreadGuard.isPlacementAllowed(level, pos);
            if (cancel) {
                JalraNo.LOG.debug("[jalrano/V15] cancel fire/burnt setBlock at {} (origin {})", pos, origin);
                cir.setReturnValue(false);
                return;
            }
        }
        FireSpreadGuard.enterSetBlock(pos);
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("RETURN"))
    private void jalrano$leaveSetBlock(final BlockPos pos, final BlockState state, final int flags,
                                       final int recursionLeft, final CallbackInfoReturnable<Boolean> cir) {
        FireSpreadGuard.leaveSetBlock();
    }
}
