package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.mehvahdjukaar.moonlight.api.entity.ImprovedProjectileEntity;
import net.mehvahdjukaar.supplementaries.common.entities.SlingshotProjectileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * S02 — Slingshot block placement. Cancels the HEAD of
 * {@code SlingshotProjectileEntity.onHitBlock} when a block projectile is
 * about to be placed at a position that crosses the shooter's claim
 * border, dropping the block at the source position instead.
 */
@Mixin(value = SlingshotProjectileEntity.class, remap = false)
public abstract class MixinSuppSlingshotProjectileEntity {

    @Inject(
            method = "m_8060_(Lnet/minecraft/world/phys/BlockHitResult;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void jalrano$gateSlingshotPlace(BlockHitResult hit, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        Level level = self.m_9236_();
        // This cast assumes the slingshot projectile is an ImprovedProjectileEntity at runtime.
        ImprovedProjectileEntity proj = (ImprovedProjectileEntity) self;

        // Nothing to gate once the projectile has touched the ground.
        if (proj.touchedGround) return;

        // Only projectiles carrying a block item can place a block.
        ItemStack carried = proj.m_7846_();
        // A missing or empty stack, or one not holding a BlockItem, leaves the hit to the original
        // handling on both sides.
        if (carried == null || carried.m_41619_()) return;
        if (!(carried.m_41720_() instanceof BlockItem)) return;

        // This cancel comes before any claim check, so on the client every hit by a block-carrying
        // projectile is cancelled, blocked or not.
        if (level.m_5776_()) {
            // Placement is decided on the server; skip the client-side hit handling.
            ci.cancel();
            return;
        }

        BlockPos source = jalrano$sourcePos(self);
        if (source == null) return;

        // Both the hit cell and its neighbour along the face are checked. If both would be
        // blocked, t1 is the one reported.
        BlockPos t1 = hit.m_82425_();
        BlockPos t2 = t1.m_121945_(hit.m_82434_());
        BlockPos blockedAt = null;
        if (CreateGuard.shouldBlockSuppSlingshot(level, source, t1)) {
            blockedAt = t1;
        } else if (CreateGuard.shouldBlockSuppSlingshot(level, source, t2)) {
            blockedAt = t2;
        }
        if (blockedAt == null) return;

        // The block drops at the shooter's position, not at the hit cell.
        Block.m_49840_(level, source, carried.m_41777_());
        // The projectile is discarded before the cancel, so it does not stay in the world once its
        // hit is skipped.
        self.m_146870_();
        JalraNo.LOG.info("[jalrano/S02] slingshot block placement blocked: target {} crosses claim border; refunded at {}",
                blockedAt, source);
        ci.cancel();
    }

    /**
     * The distance is measured from the owner when one exists and is alive, otherwise from the
     * projectile itself. This method never returns null.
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
}
