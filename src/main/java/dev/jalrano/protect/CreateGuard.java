package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.WarState;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shared cross-claim authorization for machine and projectile edits.
 *
 * An edit on a claimed target from a different team's claim (or from unclaimed
 * land) is blocked unless {@link WarPermissions#allowsHostileEdit} allows it.
 * Unclaimed targets are never blocked here.
 */
public final class CreateGuard {

    private CreateGuard() {
    }

    /** C01 — block breaking. */
    public static boolean shouldBlockBreak(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("C01", level, sourcePos, targetPos);
    }

    /** C04 — schematicannon placing. */
    public static boolean shouldBlockSchematicPlace(Level level, BlockPos cannonPos, BlockPos targetPos) {
        return shouldBlock("C04", level, cannonPos, targetPos);
    }

    /** C09 — hose pulley acting on a cross-claim position. */
    public static boolean shouldBlockHosePulley(Level level, BlockPos pulleyPos, BlockPos targetPos) {
        return shouldBlock("C09", level, pulleyPos, targetPos);
    }

    /** C03 — deployer acting on a cross-claim position. */
    public static boolean shouldBlockDeployer(Level level, BlockPos deployerPos, BlockPos targetPos) {
        return shouldBlock("C03", level, deployerPos, targetPos);
    }

    /** C05 — contraption capturing a cross-claim block. */
    public static boolean shouldBlockContraptionCapture(Level level, BlockPos anchorPos, BlockPos targetPos) {
        return shouldBlock("C05", level, anchorPos, targetPos);
    }

    /** C05 (disassembly) — a contraption disassembling onto a claimed position. */
    public static boolean shouldBlockContraptionDisassembly(Level level, BlockPos anchorPos, BlockPos targetPos) {
        return shouldBlock("C05D", level, anchorPos, targetPos);
    }

    /** C07 — track placer laying track cross-claim. */
    public static boolean shouldBlockTrackPlacer(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("C07", level, sourcePos, targetPos);
    }

    /** S01 — rope arrow on a cross-claim block. */
    public static boolean shouldBlockSuppRopeArrow(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("S01", level, sourcePos, targetPos);
    }

    /** S02 — slingshot projectile on a cross-claim block. */
    public static boolean shouldBlockSuppSlingshot(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("S02", level, sourcePos, targetPos);
    }

    /** S03 — bubble blower on a cross-claim block. */
    public static boolean shouldBlockSuppBubbleBlower(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("S03", level, sourcePos, targetPos);
    }

    /** S04 — pulley acting on a cross-claim block. */
    public static boolean shouldBlockSuppPulley(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("S04", level, sourcePos, targetPos);
    }

    /** S05 — flute acting on a cross-claim position. */
    public static boolean shouldBlockSuppFlute(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("S05", level, sourcePos, targetPos);
    }

    /** Q05 — pickarang acting on a cross-claim block. */
    public static boolean shouldBlockQuarkPickarang(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("Q05", level, sourcePos, targetPos);
    }

    /** Q07 — torch arrow on a cross-claim block. */
    public static boolean shouldBlockQuarkTorchArrow(Level level, BlockPos sourcePos, BlockPos targetPos) {
        return shouldBlock("Q07", level, sourcePos, targetPos);
    }

    /** CX3a — CBC projectile impact on a cross-claim block, attributed by owner position. */
    public static boolean shouldBlockCBCProjectile(Level level, BlockPos ownerPos, BlockPos targetPos) {
        // The by-position and by-team overloads share the CX3a tag and differ only in their log
        // text.
        return shouldBlockProjectile("CX3a", level, ownerPos, targetPos);
    }

    /** CX3b — CBC spalling on a cross-claim block, attributed by owner position. */
    public static boolean shouldBlockCBCSpalling(Level level, BlockPos ownerPos, BlockPos targetPos) {
        return shouldBlockProjectile("CX3b", level, ownerPos, targetPos);
    }

    /** CX3a — CBC projectile hitting a cross-claim block, attributed by the
     *  firing team's UUID. */
    public static boolean shouldBlockCBCProjectile(Level level,
                                                   @Nullable UUID sourceTeam,
                                                   BlockPos targetPos) {
        return shouldBlockProjectileTeam("CX3a", level, sourceTeam, targetPos);
    }

    /** CX3b — CBC spalling over a cross-claim block, attributed by the firing
     *  team's UUID; logged under its own tag. */
    public static boolean shouldBlockCBCSpalling(Level level,
                                                 @Nullable UUID sourceTeam,
                                                 BlockPos targetPos) {
        return shouldBlockProjectileTeam("CX3b", level, sourceTeam, targetPos);
    }

    private static boolean shouldBlock(String tag, Level level, BlockPos sourcePos, BlockPos targetPos) {
        // A null source position means "don't block", unlike shouldBlockProjectile, where a null
        // owner counts as an unclaimed source.
        if (level.m_5776_() || sourcePos == null || targetPos == null) return false;

        // The target is checked first, so edits on unclaimed land return before any source lookup.
        ClaimedChunk targetClaim = ClaimGuard.claimAt(level, targetPos);
        if (targetClaim == null) return false; // unclaimed target

        ClaimedChunk sourceClaim = ClaimGuard.claimAt(level, sourcePos);
        // A source on unclaimed land gives null team data. That never matches a claimed target, so
        // the edit goes on to the hostile-edit check with a null source team id.
        ChunkTeamData sourceData = sourceClaim == null ? null : sourceClaim.getTeamData();
        if (sameTeam(sourceData, targetClaim.getTeamData())) return false; // own land

        if (WarPermissions.allowsHostileEdit(level,
                WarPermissions.teamIdOf(sourceData),
                WarPermissions.teamIdOf(targetClaim.getTeamData()))) return false;

        JalraNo.LOG.debug("[jalrano/{}] block create edit {} -> {}",
                tag, sourcePos, targetPos);
        return true;
    }

    /**
     * Block-impact projectile attribution by owner position. A null owner
     * position counts as an unclaimed source.
     */
    private static boolean shouldBlockProjectile(String tag, Level level,
                                                 BlockPos ownerPos, BlockPos targetPos) {
        if (level.m_5776_()) return false;
        if (targetPos == null) return false;

        ClaimedChunk targetClaim = ClaimGuard.claimAt(level, targetPos);
        if (targetClaim == null) return false; // unclaimed target

        // A null owner position is treated exactly like an owner standing on unclaimed land.
        ClaimedChunk sourceClaim = ownerPos == null ? null : ClaimGuard.claimAt(level, ownerPos);
        ChunkTeamData sourceData = sourceClaim == null ? null : sourceClaim.getTeamData();
        if (sameTeam(sourceData, targetClaim.getTeamData())) return false; // own land

        if (WarPermissions.allowsHostileEdit(level,
                WarPermissions.teamIdOf(sourceData),
                WarPermissions.teamIdOf(targetClaim.getTeamData()))) return false;

        JalraNo.LOG.debug("[jalrano/{}] projectile edit {} -> {}",
                tag, ownerPos, targetPos);
        return true;
    }

    /**
     * Projectile attribution by the firing team's UUID. Mirrors
     * {@link #shouldBlockProjectile} but compares team UUIDs directly.
     */
    private static boolean shouldBlockProjectileTeam(String tag, Level level,
                                                     @Nullable UUID sourceTeam,
                                                     BlockPos targetPos) {
        if (level.m_5776_()) return false;
        if (targetPos == null) return false;

        ClaimedChunk targetClaim = ClaimGuard.claimAt(level, targetPos);
        if (targetClaim == null) return false; // unclaimed target

        // Unlike the position variants, the source team comes straight from the caller, and null
        // passes through to allowsHostileEdit.
        UUID targetTeam = WarPermissions.teamIdOf(targetClaim.getTeamData());
        if (sameTeamUuid(sourceTeam, targetTeam)) return false; // own land

        if (dev.jalrano.war.lifecycle.WarPermissions.allowsHostileEdit(level,
                sourceTeam, targetTeam)) return false;

        JalraNo.LOG.debug("[jalrano/{}] projectile edit team={} -> {}",
                tag, sourceTeam, targetPos);
        return true;
    }

    /**
     * UUID-only variant of {@link #sameTeam}: equal, non-null, and not spoofed.
     */
    private static boolean sameTeamUuid(@Nullable UUID a,
                                        @Nullable UUID b) {
        // Null on either side never counts as the same team, so an unattributed projectile on
        // claimed land always reaches the hostile-edit check.
        if (a == null || b == null) return false;
        if (!a.equals(b)) return false;
        // A spoofed team never counts as same-team.
        if (WarState.isSpoofed(a)) return false;
        return true;
    }

    private static boolean sameTeam(ChunkTeamData a, ChunkTeamData b) {
        // Two nulls count as the same team; one null alone does not.
        if (a == null || b == null) return a == b;
        try {
            // A spoofed team never counts as same-team, even with equal UUIDs.
            UUID idA = a.getTeam().getId();
            UUID idB = b.getTeam().getId();
            if (!idA.equals(idB)) return false;
            if (WarState.isSpoofed(idA)) return false;
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
