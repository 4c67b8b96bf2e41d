package dev.jalrano.mixin;

import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * C01 — Create drill and saw. {@code canBreak} answers false for the block in front when it lies in
 * a claim the machine's own position may not edit, so the machine never starts breaking it.
 */
@Mixin(value = BlockBreakingKineticBlockEntity.class, remap = false)
public abstract class MixinBlockBreakingKineticBE {

    @Shadow protected BlockPos breakingPos;

    @Inject(method = "canBreak", at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateBreak(final BlockState stateToBreak, final float blockHardness,
                                  final CallbackInfoReturnable<Boolean> cir) {
        final BlockEntity self = (BlockEntity) (Object) this;
        final Level level = self.m_58904_();
        if (level == null || this.breakingPos == null) return;
        if (CreateGuard.shouldBlockBreak(level, self.m_58899_(), this.breakingPos)) {
            JalraNo.LOG.debug("[jalrano/C01] breaker at {} may not break {}", self.m_58899_(), this.breakingPos);
            cir.setReturnValue(false);
        }
    }
}
