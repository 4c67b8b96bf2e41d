// Stand-in for FTB Chunks: a team's claim settings, answered from its FTB team ranks.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.UUID;

public class ChunkTeamData {
    private final Team team;
    private boolean allowPVP;
    private boolean explosionsDamageTerrain;

    public ChunkTeamData(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    public boolean allowPVP() {
        return allowPVP;
    }

    public boolean canExplosionsDamageTerrain() {
        return explosionsDamageTerrain;
    }

    /** Member, officer or owner of the claiming team. */
    public boolean isTeamMember(UUID playerId) {
        return playerId != null && team.getRankForPlayer(playerId).isMemberOrBetter();
    }

    /** Holds exactly the ALLY rank in the claiming team. */
    public boolean isAlly(UUID playerId) {
        return playerId != null && team.getRankForPlayer(playerId) == TeamRank.ALLY;
    }
}
