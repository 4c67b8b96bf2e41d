/*
 * Stops a Quark pickarang from breaking a block when CreateGuard refuses a break of the hit block
 * from the source position. The check runs at the head of the block-hit method. A refused hit is
 * handled as a clank, and the original break code is cancelled.
 */
package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.violetmoon.quark.content.tools.entity.rang.AbstractPickarang;

/**
 * Quark 回旋镐守卫：在 {@code AbstractPickarang.m_8060_}（命中方块）开头判断，
 * 若 {@link CreateGuard#shouldBlockQuarkPickarang} 阻止，则执行 clank 并取消破坏。
 * 来源位置取投掷者（存活时）的位置，否则取实体自身位置。
 */
@Mixin(value = AbstractPickarang.class, remap = false)
public abstract class MixinQuarkPickarang {

    @Shadow public abstract void clank(HitResult hit);

    @Inject(method = "m_8060_(Lnet/minecraft/world/phys/BlockHitResult;)V",
            at = @At("HEAD"), cancellable = true)
    private void jalrano$gateBreak(final BlockHitResult result, final CallbackInfo ci) {
        final Entity self = (Entity) (Object) this;
        final Level level = self.m_9236_();
        // When m_5776_ on the level is true, nothing is checked and the original hit handling
        // runs.
        if (level.m_5776_()) return;

        final BlockPos source = jalrano$sourcePos(self);
        if (source == null) return;

        final BlockPos target = result.m_82425_();
        if (!CreateGuard.shouldBlockQuarkPickarang(level, source, target)) return;

        // 破坏被取消时按撞击处理
        this.clank(result);
        JalraNo.LOG.debug("[jalrano/Q05] pickarang break blocked at {} (source {})", target, source);
        ci.cancel();
    }

    private BlockPos jalrano$sourcePos(final Entity self) {
        // 优先使用存活的投掷者位置
        if (self instanceof Projectile p) {
            final Entity owner = p.m_19749_();
            // The owner's position is used only while m_6084_ is true for the owner. With no
            // owner, or when that check fails, the pickarang's own position is the source.
            if (owner != null && owner.m_6084_()) return owner.m_20183_();
        }
        return self.m_20183_();
    }
}
