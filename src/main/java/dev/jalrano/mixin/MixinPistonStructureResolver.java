/*
 * Relaxes FTB Chunks' cross-claim piston rule during wars. After PistonStructureResolver.resolve
 * returns true, the code asks PistonHelper whether the push should be prevented. If so, the push
 * still goes ahead only when the piston stands in a claim and its team may make hostile edits in
 * every other-team claim touched. These are the claims of the moved blocks, their landing
 * positions and the destroyed blocks. Otherwise the result is forced to false.
 */
package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.ClaimGuard;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.util.PistonHelper;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 守卫：跨 claim 活塞推动。
 *
 * <p>在 {@code resolve} 返回 true 时，先用 FTB Chunks 的
 * {@code PistonHelper.shouldPreventPistonMovement} 判断是否应阻止；若应阻止，
 * 但活塞所在 claim 的队伍对所有被移动/破坏方块所在（及被移动方块落点）的他队 claim 都拥有敌对编辑权限，
 * 则仍然放行，否则把返回值改为 false。
 */
@Mixin(PistonStructureResolver.class)
public abstract class MixinPistonStructureResolver {

    @Shadow @Final private Level f_60409_;
    @Shadow @Final private BlockPos f_60410_;

    @Inject(method = "resolve", at = @At("RETURN"), cancellable = true)
    private void jalrano$onResolve(final CallbackInfoReturnable<Boolean> cir) {
        // resolve() 返回 true 表示可以推；已为 false 时无需处理。
        if (!Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (this.f_60409_.m_5776_()) return;
        try {
            // When FTB Chunks would allow the push anyway, the true result stands and no war check
            // is made.
            if (!PistonHelper.shouldPreventPistonMovement(
                    this.f_60409_, this.f_60410_, (PistonStructureResolver) (Object) this)) {
                return;
            }
            // 所有跨 claim 的目标都允许敌对编辑时放行
            final ClaimedChunk pistonClaim = ClaimGuard.claimAt(this.f_60409_, this.f_60410_);
            // A piston outside any claim has no team to grant war access, so a push that FTB
            // Chunks would prevent is cancelled.
            if (pistonClaim != null && jalrano$resolverCrossesIntoWarZone(pistonClaim)) {
                return;
            }
            cir.setReturnValue(false);
            JalraNo.LOG.debug("[jalrano/G03] cancel piston push at {} (cross-claim)", this.f_60410_);
        } catch (final Throwable t) {
            JalraNo.LOG.warn("[jalrano/G03] piston check failed at {}: {}", this.f_60410_, t.toString());
        }
    }

    /** 被移动与被破坏的方块所跨入的他队 claim 都允许活塞方敌对编辑时返回 true。 */
    private boolean jalrano$resolverCrossesIntoWarZone(final ClaimedChunk pistonClaim) {
        final UUID actor = WarPermissions.teamIdOf(pistonClaim.getTeamData());
        final PistonStructureResolver self = (PistonStructureResolver) (Object) this;
        final List<BlockPos> moved = self.m_60436_();
        final List<BlockPos> destroyed = self.m_60437_();
        // Each landing position is a moved position shifted one step by m_155942_ on the resolver.
        // A block pushed across a border is judged both where it starts and where it ends up.
        final List<BlockPos> landed = moved.stream().map(pos -> pos.m_121945_(self.m_155942_())).toList();
        // The moved positions, where they land and the destroyed positions must all pass. A single
        // failure cancels the whole push.
        return jalrano$allCrossingsAllowed(actor, pistonClaim, moved)
                && jalrano$allCrossingsAllowed(actor, pistonClaim, landed)
                && jalrano$allCrossingsAllowed(actor, pistonClaim, destroyed);
    }

    /** TRUE = 列表中每个属于他队的 claim 都允许 actor 敌对编辑。 */
    private boolean jalrano$allCrossingsAllowed(final UUID actor, final ClaimedChunk pistonClaim,
                                               final List<BlockPos> positions) {
        if (positions == null || positions.isEmpty()) return true;
        final UUID pistonTeam = WarPermissions.teamIdOf(pistonClaim.getTeamData());
        for (final BlockPos pos : positions) {
            final ClaimedChunk c = ClaimGuard.claimAt(this.f_60409_, pos);
            if (c == null) continue;
            final UUID t = WarPermissions.teamIdOf(c.getTeamData());
            // Unclaimed chunks and claims without a resolvable team do not restrict the push.
            if (t == null) continue;
            if (t.equals(pistonTeam)) continue; // 同队 claim — 允许
            // Example: a piston in team A's claim moves one block that lands in team B's claim. If
            // allowsHostileEdit for A against B is false, this returns false and resolve reports
            // false.
            if (!WarPermissions.allowsHostileEdit(this.f_60409_, actor, t)) return false;
        }
        return true;
    }
}
