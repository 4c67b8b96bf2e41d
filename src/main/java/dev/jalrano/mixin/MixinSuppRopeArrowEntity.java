package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.mehvahdjukaar.supplementaries.common.entities.RopeArrowEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * S01 — Rope arrow placement. Cancels the HEAD of
 * {@code RopeArrowEntity.onHitBlock} when the placement target (hit block
 * position or the cell next to it along the hit face) crosses the claim
 * border. On cancel, the arrow's pickup item is dropped at the source
 * position and the entity is discarded.
 *
 * <p>Also cancels {@code continueUnwindingRope} when the cell below the last
 * placed rope crosses the border, and stops further unwinding.
 *
 * <p>Server side only.
 */
@Mixin(value = RopeArrowEntity.class, remap = false)
public abstract class MixinSuppRopeArrowEntity {

    /** Remaining rope charges of the arrow. */
    @Shadow private int charges;
    /** Last rope position placed by the arrow; null when there is none. */
    @Shadow private BlockPos prevPlacedPos;

    /**
     * This is used only by the refund, to get the stack to drop.
     */
    @Shadow protected abstract ItemStack m_7941_();

    @Inject(
            method = "m_8060_(Lnet/minecraft/world/phys/BlockHitResult;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void jalrano$gateInitialPlace(BlockHitResult hit, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        Level level = self.m_9236_();
        if (level.m_5776_()) return;
        // An arrow with no charges left is not gated and goes on to the original handling.
        if (charges <= 0) return;

        BlockPos source = jalrano$sourcePos(self);
        if (source == null) return;

        // Both the hit cell and its neighbour along the face are checked, since either may take
        // the rope. If both would be blocked, t1 is the one reported.
        BlockPos t1 = hit.m_82425_();
        BlockPos t2 = t1.m_121945_(hit.m_82434_());
        BlockPos blockedAt = null;
        if (CreateGuard.shouldBlockSuppRopeArrow(level, source, t1)) {
            blockedAt = t1;
        } else if (CreateGuard.shouldBlockSuppRopeArrow(level, source, t2)) {
            blockedAt = t2;
        }
        if (blockedAt == null) return;

        // The refund happens before the cancel, because the original hit handling never runs once
        // this cancels.
        jalrano$refundAndDiscard(level, source);
        JalraNo.LOG.info("[jalrano/S01] rope arrow placement blocked: target {} crosses claim border; refunded at {}",
                blockedAt, source);
        ci.cancel();
    }

    @Inject(
            method = "continueUnwindingRope()V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void jalrano$gateUnwind(CallbackInfo ci) {
        // With no placed rope there is no column to extend, so the original runs.
        if (prevPlacedPos == null) return;
        Entity self = (Entity) (Object) this;
        Level level = self.m_9236_();
        if (level.m_5776_()) return;

        BlockPos source = jalrano$sourcePos(self);
        if (source == null) return;

        // Unwinding is checked one cell below the last placed rope.
        BlockPos target = prevPlacedPos.m_7495_();
        if (!CreateGuard.shouldBlockSuppRopeArrow(level, source, target)) return;

        // Clearing the last position makes later calls return at the null check above, so
        // unwinding stays stopped.
        prevPlacedPos = null;
        JalraNo.LOG.debug("[jalrano/S01] rope arrow unwind blocked at {} (source {})", target, source);
        ci.cancel();
    }

    /**
     * The distance is measured from the owner when one exists and is alive, otherwise from the
     * arrow itself. This method never returns null.
     */
    private BlockPos jalrano$sourcePos(Entity self) {
        if (self instanceof Projectile p) {
            Entity owner = p.m_19749_();
            if (owner != null && owner.m_6084_()) {
                return owner.m_20183_();
            }
        }
        return self.m_20183_();
    }

    private void jalrano$refundAndDiscard(Level level, BlockPos at) {
        ItemStack drop = m_7941_();
        // Only a non-empty stack is dropped; the entity is discarded either way.
        if (drop != null && !drop.m_41619_()) {
            Block.m_49840_(level, at, drop);
        }
        ((Entity) (Object) this).m_146870_();
    }
}
