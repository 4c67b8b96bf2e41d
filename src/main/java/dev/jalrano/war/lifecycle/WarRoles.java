package dev.jalrano.war.lifecycle;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Optional;
import java.util.UUID;

/**
 * Resolves FTBTeams team IDs to their war-internal roles (ATTACKER / DEFENDER).
 * Alliance-aware: a participant team's FTBTeams allies count as the same side.
 */
public final class WarRoles {

    private WarRoles() {}

    /** True iff {@code teamId} is on the attacker side of {@code war} (primary or ally). */
    public static boolean isAttackerSide(ActiveWar war, UUID teamId) {
        if (war == null || teamId == null) return false;
        if (teamId.equals(war.getAttackerTeamId())) return true;
        // Exact equality is checked first, so the primary team never needs an FTBTeams lookup.
        return isAlliedTo(teamId, war.getAttackerTeamId());
    }

    /**
     * Mirror of isAttackerSide, resolved against the defender's primary team.
     */
    public static boolean isDefenderSide(ActiveWar war, UUID teamId) {
        if (war == null || teamId == null) return false;
        if (teamId.equals(war.getDefenderTeamId())) return true;
        return isAlliedTo(teamId, war.getDefenderTeamId());
    }

    /** Either side of {@code war} includes {@code teamId}. */
    public static boolean isCombatant(ActiveWar war, UUID teamId) {
        return isAttackerSide(war, teamId) || isDefenderSide(war, teamId);
    }

    /** FTBTeams ally relationship — at least ALLY rank on either side counts. */
    public static boolean isAlliedTo(UUID teamA, UUID teamB) {
        if (teamA == null || teamB == null) return false;
        // A team counts as its own ally, so a primary team passes isAlliedTo as well as the
        // equality check.
        if (teamA.equals(teamB)) return true;
        try {
            TeamManager tm = FTBTeamsAPI.api().getManager();
            Optional<Team> a = tm.getTeamByID(teamA);
            Optional<Team> b = tm.getTeamByID(teamB);
            // A team id unknown to the manager is never allied.
            if (a.isEmpty() || b.isEmpty()) return false;
            UUID ownerA = a.get().getOwner();
            UUID ownerB = b.get().getOwner();
            // Alliance is tested through each team's owner rank on the other team. Either
            // direction suffices, so the result is symmetric. A null owner skips that direction.
            if (ownerB != null && a.get().getRankForPlayer(ownerB).isAllyOrBetter()) return true;
            if (ownerA != null && b.get().getRankForPlayer(ownerA).isAllyOrBetter()) return true;
            return false;
        } catch (Throwable t) {
            return false;
        }
    }
}
