package dev.jalrano.war.lifecycle;

import dev.jalrano.war.WarState;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * War-state-aware permission predicates for hostile edits, PvP and pillage.
 * These read {@link WarState} but are otherwise stateless policy.
 */
public final class WarPermissions {

    private WarPermissions() {}

    /**
     * Can hostile actions (break/place/explosion) by an attacker-or-defender team happen
     * at {@code targetTeam}'s territory given the current war state?
     */
    public static boolean allowsHostileEdit(Level level, @Nullable UUID actorTeam, @Nullable UUID targetTeam) {
        // When WarState.isActiveCached() is true this returns true before any null check, so a
        // null level or null teams are allowed too.
        if (WarState.isActiveCached()) return true;
        if (level == null) return false;
        var server = level.m_7654_();
        if (server == null) return false;
        // A null target cannot match any war's defender, so it is denied here rather than in the
        // loop.
        if (targetTeam == null) return false;
        WarState state = WarState.get(server);
        // One combat-phase war against the target's team is enough. PRE_WAR, PRE_REPAIR, REPAIR
        // and COOLDOWN never grant an edit.
        for (ActiveWar w : state.getActiveWars()) {
            if (!w.getPhase().isCombatPhase()) continue;
            // Only the defender's territory opens up. Attacker-owned claims stay protected during
            // their own war.
            if (!targetTeam.equals(w.getDefenderTeamId())) continue;
            // Target is the defender's territory and a war is at combat phase. Allow
            // any actor that's a combatant (attacker-side or defender-side) to edit.
            if (actorTeam != null && (WarRoles.isAttackerSide(w, actorTeam)
                                   || WarRoles.isDefenderSide(w, actorTeam))) {
                return true;
            }
        }
        // Default is deny: no combat-phase war names this target as defender, or the actor is on
        // neither side.
        return false;
    }

    /** Can a player from {@code actorTeam} deal damage to a player from {@code victimTeam} in {@code claimTeam}'s territory? */
    public static boolean allowsPvp(Level level, @Nullable UUID actorTeam, @Nullable UUID victimTeam, @Nullable UUID claimTeam) {
        if (WarState.isActiveCached()) return true;
        if (level == null) return false;
        var server = level.m_7654_();
        if (server == null) return false;
        if (claimTeam == null) return false;
        WarState state = WarState.get(server);
        for (ActiveWar w : state.getActiveWars()) {
            if (!w.getPhase().isCombatPhase()) continue;
            if (!claimTeam.equals(w.getDefenderTeamId())) continue;
            // Side tests go through WarRoles, so FTBTeams allies of either primary team count as
            // that side.
            boolean actorAtt = actorTeam != null && WarRoles.isAttackerSide(w, actorTeam);
            boolean actorDef = actorTeam != null && WarRoles.isDefenderSide(w, actorTeam);
            boolean victimAtt = victimTeam != null && WarRoles.isAttackerSide(w, victimTeam);
            boolean victimDef = victimTeam != null && WarRoles.isDefenderSide(w, victimTeam);
            // Only cross-side hits pass, either attacker-on-defender or defender-on-attacker.
            // Same-side damage falls through to the next war and finally to deny.
            if ((actorAtt && victimDef) || (actorDef && victimAtt)) return true;
        }
        return false;
    }

    /** True if {@code targetTeam}'s territory is a war zone given the current state. */
    public static boolean targetIsWarZone(Level level, @Nullable UUID targetTeam) {
        // The same global shortcut as above: every territory is a war zone while the cached flag
        // is set.
        if (WarState.isActiveCached()) return true;
        if (level == null || targetTeam == null) return false;
        var server = level.m_7654_();
        if (server == null) return false;
        WarState state = WarState.get(server);
        for (ActiveWar w : state.getActiveWars()) {
            if (!w.getPhase().isCombatPhase()) continue;
            // Unlike allowsHostileEdit, any combat-phase war against the target's team qualifies,
            // whatever the actor.
            if (targetTeam.equals(w.getDefenderTeamId())) return true;
        }
        return false;
    }

    /** True iff {@code teamA} and {@code teamB} are adversaries in at least one combat-phase war. */
    public static boolean areOpposed(MinecraftServer server, @Nullable UUID teamA, @Nullable UUID teamB) {
        // A team is never opposed to itself, not even under the global override. This matters
        // because WarRoles.isAlliedTo counts a team as its own ally.
        if (teamA != null && teamA.equals(teamB)) return false;
        if (WarState.isActiveCached()) return true;
        if (server == null || teamA == null || teamB == null) return false;
        WarState state = WarState.get(server);
        for (ActiveWar w : state.getActiveWars()) {
            if (!w.getPhase().isCombatPhase()) continue;
            boolean aAtt = WarRoles.isAttackerSide(w, teamA);
            boolean aDef = WarRoles.isDefenderSide(w, teamA);
            boolean bAtt = WarRoles.isAttackerSide(w, teamB);
            boolean bDef = WarRoles.isDefenderSide(w, teamB);
            // The test is symmetric, so areOpposed(a, b) == areOpposed(b, a).
            if ((aAtt && bDef) || (aDef && bAtt)) return true;
        }
        return false;
    }

    /**
     * During PILLAGE phase, a defender-side actor may not attack an attacker-side
     * victim of the same pillaging war.
     *
     * @return true iff this call should be DENIED.
     */
    public static boolean pillageBlocksDefenderAttack(MinecraftServer server, @Nullable UUID actorTeam, @Nullable UUID victimTeam) {
        // There is no isActiveCached shortcut here, so this denial is decided only from
        // PILLAGE-phase wars.
        if (server == null || actorTeam == null || victimTeam == null) return false;
        WarState state = WarState.get(server);
        for (ActiveWar w : state.getActiveWars()) {
            // ACTIVE is a combat phase but does not restrict defenders; only PILLAGE does.
            if (w.getPhase() != WarPhase.PILLAGE) continue;
            if (!WarRoles.isDefenderSide(w, actorTeam)) continue;
            if (WarRoles.isAttackerSide(w, victimTeam)) return true;
        }
        return false;
    }

    /** Convenience — does {@code teamId} appear as a combatant in any combat-phase war. */
    public static boolean isCombatantInAnyWar(MinecraftServer server, @Nullable UUID teamId) {
        // There is no isActiveCached shortcut here either: the answer always comes from the war
        // list.
        if (server == null || teamId == null) return false;
        WarState state = WarState.get(server);
        for (ActiveWar w : state.getActiveWars()) {
            if (!w.getPhase().isCombatPhase()) continue;
            if (WarRoles.isCombatant(w, teamId)) return true;
        }
        return false;
    }

    /** Extracts the team UUID from an FTBChunks ChunkTeamData, or null on any failure. */
    @Nullable
    public static UUID teamIdOf(@Nullable ChunkTeamData data) {
        if (data == null) return null;
        // Any throwable from the team lookup becomes null. Callers treat that as "no team", which
        // the checks above deny.
        try {
            return data.getTeam().getId();
        } catch (Throwable t) {
            return null;
        }
    }
}
