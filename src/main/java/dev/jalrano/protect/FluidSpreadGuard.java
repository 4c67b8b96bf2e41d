package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.WarState;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Pure predicate: should this fluid spread be cancelled?
 *
 * <p><b>Decision rules.</b>
 * <ol>
 *   <li>Target unclaimed wilderness &rarr; allow.</li>
 *   <li>Target claimed &amp; source unclaimed &rarr; allow only if the
 *       target is a war zone.</li>
 *   <li>Both claimed &amp; same team &rarr; allow.</li>
 *   <li>Both claimed &amp; different team &rarr; allow only if the source
 *       team may hostile-edit the target team.</li>
 * </ol>
 */
public final class FluidSpreadGuard {

    private FluidSpreadGuard() {}

    /**
     * Returns true if this fluid spread should be cancelled. Always false on
     * the client.
     */
    public static boolean shouldCancel(Level level, BlockPos source, BlockPos target) {
        if (level.m_5776_()) return false;

        ClaimedChunk tc = ClaimGuard.claimAt(level, target);
        if (tc == null) return false; // wilderness target — out of war scope.

        ClaimedChunk sc = ClaimGuard.claimAt(level, source);
        UUID targetTeam = WarPermissions.teamIdOf(tc.getTeamData());
        if (sc == null) {
            // Wilderness source → owned claim target.
            boolean allowed = WarPermissions.targetIsWarZone(level, targetTeam);
            WarTrace.log("fluid", "wilderness->claim source={} target={} targetTeam={} allowed={}",
                    source, target, WarTrace.idShort(targetTeam), allowed);
            if (allowed) return false;
            JalraNo.LOG.debug("[jalrano/G05] block fluid spread: wilderness -> {}", target);
            return true;
        }

        if (!sameTeam(sc.getTeamData(), tc.getTeamData())) {
            // Cross-team: the war rules decide whether the source team may edit the target.
            UUID actorTeam = WarPermissions.teamIdOf(sc.getTeamData());
            boolean allowed = WarPermissions.allowsHostileEdit(level, actorTeam, targetTeam);
            WarTrace.log("fluid", "cross-team source={} target={} actorTeam={} targetTeam={} allowed={}",
                    source, target, WarTrace.idShort(actorTeam), WarTrace.idShort(targetTeam), allowed);
            if (allowed) return false;
            JalraNo.LOG.debug("[jalrano/G05] block fluid spread: cross-team {} -> {}", source, target);
            return true;
        }
        return false;
    }

    /**
     * Null-safe team compare: two null sides are considered the same, a null
     * and a non-null side are not. A spoofed team never counts as the same
     * team; lookup failures count as different teams.
     */
    private static boolean sameTeam(ChunkTeamData a, ChunkTeamData b) {
        if (a == null || b == null) return a == b;
        try {
            UUID ta = a.getTeam().getId();
            UUID tb = b.getTeam().getId();
            if (!ta.equals(tb)) return false;
            return !WarState.isSpoofed(ta);
        } catch (Throwable t) {
            return false;
        }
    }
}
