// Stand-in for FTB Chunks: a team's claim settings (PvP, explosions; FTB Chunks' defaults until changed) and its FTB team ranks.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.UUID;

public class ChunkTeamData {
    private final Team team;
    private boolean allowPVP = true;
    private boolean explosionsDamageTerrain = false;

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

    /** Host: sets one of the team's FTB Chunks settings, by its property name (allow_pvp, allow_explosions). */
    public void setProperty(String name, boolean value) {
        switch (name) {
            case "allow_pvp" -> allowPVP = value;
            case "allow_explosions" -> explosionsDamageTerrain = value;
            default -> throw new IllegalArgumentException("unknown FTB Chunks team setting " + name);
        }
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
