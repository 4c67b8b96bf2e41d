/*
 * Gates each block edit made by a cannon impact explosion on the server. The check runs at the
 * head of editBlock and finds who caused the explosion through the explosion source accessor. It
 * asks the protection guard whether to block the edit at that position. A blocked edit is
 * cancelled, and the position is passed to the server chunk source. The anchor is chosen in order:
 * stamped team, live owner or source position, then stamped source position.
 */
package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.JalranoCannonSource;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rbasamoyai.createbigcannons.munitions.ImpactExplosion;

@Mixin(value = ImpactExplosion.class, remap = false)
public abstract class MixinCBCImpactExplosion {

    @Inject(method = "editBlock", at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateSpalling(Level level, BlockPos pos, BlockState blockState, FluidState fluidState, float power, CallbackInfo ci) {
        // Client-side edits pass through untouched, and only the server applies the guard.
        if (level.m_5776_()) return;
        Entity src = ((AccessorExplosionSource) this).jalrano$getSource();

        // Prefer stamped team; fall back to entity positions; then the stamped source position.
        if (src instanceof JalranoCannonSource cs && cs.jalrano$getSourceTeam() != null) {
            // With a stamped team, the team alone decides the outcome. The method returns after
            // this check even when the edit is allowed, so the position fallbacks below never run.
            if (CreateGuard.shouldBlockCBCSpalling(level, cs.jalrano$getSourceTeam(), pos)) {
                JalraNo.LOG.debug("[jalrano/CX3b] impact spalling blocked at {} (team {})", pos, cs.jalrano$getSourceTeam());
                if (level instanceof ServerLevel sl) sl.m_7726_().m_8450_(pos);
                // Cancelling at the head skips the whole editBlock call for this position only.
                // Other blocks of the same explosion are checked separately.
                ci.cancel();
            }
            return;
        }

        // No stamped team: use the live owner of a projectile, or the live source entity itself.
        BlockPos source = null;
        // For a projectile, only a live owner's position counts. The projectile's own position is
        // never used, so a dead or missing owner falls through to the stamped position.
        if (src instanceof Projectile p) {
            Entity owner = p.m_19749_();
            if (owner != null && owner.m_6084_()) source = owner.m_20183_();
        } else if (src != null && src.m_6084_()) {
            source = src.m_20183_();
        }
        // The stamped position is used only when no live entity gave one. source may still be null
        // when it reaches the guard.
        if (source == null && src instanceof JalranoCannonSource cs2) source = cs2.jalrano$getSourcePos();
        if (CreateGuard.shouldBlockCBCSpalling(level, source, pos)) {
            JalraNo.LOG.debug("[jalrano/CX3b] impact spalling blocked at {} (owner source {})", pos, source);
            if (level instanceof ServerLevel sl) sl.m_7726_().m_8450_(pos);
            ci.cancel();
        }
    }
}
