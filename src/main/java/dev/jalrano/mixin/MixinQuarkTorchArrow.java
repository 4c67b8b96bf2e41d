package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.violetmoon.quark.content.tools.entity.TorchArrow;
import org.violetmoon.quark.content.tools.module.TorchArrowModule;

/**
 * Quark torch arrow guard: at the head of {@code TorchArrow.m_8060_} (block hit),
 * checks the torch placement position (hit block offset by the hit face) with
 * {@link CreateGuard#shouldBlockQuarkTorchArrow}. When blocked, the arrow item is
 * dropped at the target position, the arrow entity is discarded and the original
 * hit handling is cancelled.
 *
 * <p>The source position is the owner's position if the owner is alive,
 * otherwise the arrow's own block position.
 */
@Mixin(value = TorchArrow.class, remap = false)
public abstract class MixinQuarkTorchArrow {

    @Inject(method = "m_8060_(Lnet/minecraft/world/phys/BlockHitResult;)V", at = @At("HEAD"), cancellable = true)
    private void jalrano$gatePlace(final BlockHitResult result, final CallbackInfo ci) {
        final Entity self = (Entity) (Object) this;
        final Level level = self.m_9236_();
        // Only the server side is gated.
        if (level.m_5776_()) return;

        final BlockPos source = jalrano$sourcePos(self);
        if (source == null) return;

        // The torch would be placed next to the hit block, on the hit face.
        final BlockPos target = result.m_82425_().m_121945_(result.m_82434_());

        // A blocked target refunds the item, discards the arrow and cancels. An allowed target
        // runs the original handling untouched.
        if (!CreateGuard.shouldBlockQuarkTorchArrow(level, source, target)) return;

        // The arrow is dropped and discarded before the cancel. Otherwise the entity would remain
        // after its hit handling was skipped.
        this.jalrano$refundAndDiscard(level, target);
        JalraNo.LOG.info("[jalrano/Q07] torch arrow placement blocked at {} (source {})", target, source);
        ci.cancel();
    }

    private BlockPos jalrano$sourcePos(final Entity self) {
        // This is the same owner-first rule as the pickarang guard. A missing or dead owner falls
        // back to the arrow's own position.
        if (self instanceof final Projectile p) {
            final Entity owner = p.m_19749_();
            if (owner != null && owner.m_6084_()) return owner.m_20183_();
        }
        return self.m_20183_();
    }

    /** Drops the torch arrow item (or a plain arrow if the module item is absent) and discards the entity. */
    private void jalrano$refundAndDiscard(final Level level, final BlockPos at) {
        final ItemStack drop = TorchArrowModule.torch_arrow != null
                ? new ItemStack(TorchArrowModule.torch_arrow)
                : new ItemStack(Items.f_42412_);
        // The refund lands at the blocked target position, not at the shooter.
        Block.m_49840_(level, at, drop);
        ((Entity) (Object) this).m_146870_();
    }
}
