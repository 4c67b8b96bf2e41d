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
import net.minecraft.world.level.block.entity.Hopper;

/**
 * Pure predicate: should this hopper pull be cancelled?
 *
 * <p>A hopper pulling from a claimed block above it is denied unless the
 * hopper's team (none in wilderness) is the same team or is allowed to
 * hostile-edit the source's team.
 */
public final class HopperGuard {

    private HopperGuard() {}

    /**
     * Hopper pulling from the block directly above it. Cancel if the source
     * is claimed by another team and hostile edit is not allowed.
     */
    public static boolean shouldBlockPull(Level level, Hopper hopper) {
        if (level.m_5776_()) return false;
        BlockPos hopperPos = BlockPos.m_274561_(hopper.m_6343_(), hopper.m_6358_(), hopper.m_6446_());
        BlockPos sourcePos = BlockPos.m_274561_(hopper.m_6343_(),
                hopper.m_6358_() + 1.0, hopper.m_6446_());

        ClaimedChunk sourceClaim = ClaimGuard.claimAt(level, sourcePos);
        if (sourceClaim == null) return false; // wilderness container — out of scope.

        ClaimedChunk hopperClaim = ClaimGuard.claimAt(level, hopperPos);
        ChunkTeamData ht = hopperClaim == null ? null : hopperClaim.getTeamData();
        ChunkTeamData st = sourceClaim.getTeamData();
        if (sameTeam(st, ht)) return false;

        UUID actorTeam = WarPermissions.teamIdOf(ht);
        UUID targetTeam = WarPermissions.teamIdOf(st);
        boolean allowed = WarPermissions.allowsHostileEdit(level, actorTeam, targetTeam);
        WarTrace.log("hopper", "pull hopperPos={} sourcePos={} actorTeam={} targetTeam={} allowed={}",
                hopperPos, sourcePos, WarTrace.idShort(actorTeam), WarTrace.idShort(targetTeam), allowed);
        if (allowed) return false;
        JalraNo.LOG.debug("[jalrano/G07] block hopper pull at {} <- {} (cross-team)", hopperPos, sourcePos);
        return true;
    }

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
