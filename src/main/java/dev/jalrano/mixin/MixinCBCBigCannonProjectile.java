package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.JalranoCannonSource;
import dev.jalrano.protect.CreateGuard;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

/**
 * CX3a: big-cannon block-break guard.
 *
 * <p>This mixin handles {@link AbstractBigCannonProjectile}'s
 * {@code calculateBlockPenetration} routine, gating every
 * {@code Level.setBlock} call it makes for a penetrated block. A blocked
 * penetration stops the shell at the block face.
 */
@Mixin(value = AbstractBigCannonProjectile.class, remap = false)
public abstract class MixinCBCBigCannonProjectile implements JalranoCannonSource {

    /**
     * Both stamps stay null until the JalranoCannonSource setters run. The guard below then falls
     * back to other anchors.
     */
    @Unique private BlockPos jalrano$sourcePos;
    @Unique private UUID jalrano$sourceTeam;

    @Override
    public @Nullable BlockPos jalrano$getSourcePos() {
        return this.jalrano$sourcePos;
    }

    @Override
    public void jalrano$setSourcePos(@Nullable BlockPos pos) {
        // A null position clears the stamp. Any other position is stored through m_7949_ rather
        // than as the caller's reference.
        this.jalrano$sourcePos = pos == null ? null : pos.m_7949_();
    }

    @Override
    public @Nullable UUID jalrano$getSourceTeam() {
        return this.jalrano$sourceTeam;
    }

    @Override
    public void jalrano$setSourceTeam(@Nullable UUID teamId) {
        this.jalrano$sourceTeam = teamId;
    }

    /**
     * Intercept every {@code Level.setBlock} call inside
     * {@code calculateBlockPenetration}. The check uses the shell's stamped
     * team, or else a source position, as the anchor.
     */
    @Redirect(
        method = "calculateBlockPenetration",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"),
        remap = true)
    private boolean jalrano$gateBlockBreak(Level level, BlockPos pos, BlockState state, int flags) {
        // If level.m_5776_() is true, the original write goes through with no guard check.
        if (level.m_5776_()) {
            return level.m_7731_(pos, state, flags);
        }
        // Use the stamped team if present; else the live owner's current pos;
        // else the stamped source pos.
        UUID stampedTeam = this.jalrano$sourceTeam;
        // A stamped team decides on its own, and a position is only used without one. That
        // position can be null when nothing was stamped and the owner is gone.
        boolean blocked = stampedTeam != null
                ? CreateGuard.shouldBlockCBCProjectile(level, stampedTeam, pos)
                : CreateGuard.shouldBlockCBCProjectile(level, this.jalrano$ownerSourcePos(), pos);
        if (!blocked) {
            return level.m_7731_(pos, state, flags);
        }
        // Zero the projectile mass so the shell stops at this face.
        ((AbstractCannonProjectile) (Object) this)
                .setProjectileMass(0.0f);
        if (level instanceof ServerLevel sl) {
            sl.m_7726_().m_8450_(pos);
        }
        JalraNo.LOG.info(
                "[jalrano/CX3a] big cannon penetration blocked at {} (team {} mount {})",
                pos, stampedTeam, this.jalrano$sourcePos);
        // Report the block as unchanged; the client is resynced above.
        return false;
    }

    /** Position of the live owner, else the stamped source position. */
    private BlockPos jalrano$ownerSourcePos() {
        // The cast goes through Object because the mixin class is not itself an Entity at compile
        // time.
        Entity self = (Entity) (Object) this;
        if (self instanceof Projectile p) {
            Entity owner = p.m_19749_();
            // If the owner is dead or absent, the stamped position is used, so a shell keeps an
            // anchor after its shooter is gone.
            if (owner != null && owner.m_6084_()) {
                return owner.m_20183_();
            }
        }
        return this.jalrano$sourcePos;
    }
}
