package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Dispenser fluid placement gate (G10).
 *
 * <p>Blocks a dispenser from placing fluid into a claimed chunk owned by a
 * different team than the dispenser's chunk, unless
 * {@link WarPermissions#allowsHostileEdit} allows it.
 */
public final class DispenserFluidGuard {

    private DispenserFluidGuard() {
    }

    /**
     * @return true iff the fluid placement at targetPos must be denied.
     */
    public static boolean shouldBlock(Level level, BlockPos dispenserPos, BlockPos targetPos) {
        if (level.m_5776_()) return false;

        ClaimedChunk targetClaim = ClaimGuard.claimAt(level, targetPos);
        if (targetClaim == null) return false; // unclaimed target

        // A dispenser on unclaimed land gives null team data, which never matches the claimed
        // target, so the placement goes on to the hostile-edit check.
        ClaimedChunk dispClaim = ClaimGuard.claimAt(level, dispenserPos);
        ChunkTeamData dispData = dispClaim == null ? null : dispClaim.getTeamData();

        // same team → own fluids, allowed
        if (sameTeam(dispData, targetClaim.getTeamData())) return false;

        if (WarPermissions.allowsHostileEdit(level,
                WarPermissions.teamIdOf(dispData),
                WarPermissions.teamIdOf(targetClaim.getTeamData()))) return false;

        JalraNo.LOG.debug("[jalrano/G10] block dispenser fluid placement {} -> {}",
                dispenserPos, targetPos);
        return true;
    }

    private static boolean sameTeam(ChunkTeamData a, ChunkTeamData b) {
        if (a == b) return true; // both null or same instance
        if (a == null || b == null) return false;
        // Any failure reading team ids counts as different teams, which leaves the decision to
        // allowsHostileEdit.
        try {
            return a.getTeam().getId().equals(b.getTeam().getId());
        } catch (Throwable t) {
            return false;
        }
    }
}
