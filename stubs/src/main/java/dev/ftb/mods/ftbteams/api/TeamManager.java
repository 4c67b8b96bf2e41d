// Stand-in for FTB Teams: the server's teams, looked up by id, name or member.
package dev.ftb.mods.ftbteams.api;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class TeamManager {
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    TeamManager() {}

    public Optional<Team> getTeamByID(UUID teamId) {
        return Optional.ofNullable(teamId == null ? null : teams.get(teamId));
    }

    /** By short name or display name, ignoring case. */
    public Optional<Team> getTeamByName(String name) {
        for (Team team : teams.values()) {
            if (team.getShortName().equalsIgnoreCase(name) || team.getName().getString().equalsIgnoreCase(name)) {
                return Optional.of(team);
            }
        }
        return Optional.empty();
    }

    /** The team the player is a member (or officer/owner) of. */
    public Optional<Team> getTeamForPlayerID(UUID playerId) {
        if (playerId == null) return Optional.empty();
        for (Team team : teams.values()) {
            if (team.getRankForPlayer(playerId).isMemberOrBetter()) return Optional.of(team);
        }
        return Optional.empty();
    }

    public Optional<Team> getTeamForPlayer(ServerPlayer player) {
        return getTeamForPlayerID(player.m_20148_());
    }

    /**
     * Host: a new party owned by {@code owner}; the owner leaves any party they were in. The id is
     * derived from the name, so a party re-created after a restart keeps its id.
     */
    public Team createParty(String name, UUID owner) {
        UUID id = UUID.nameUUIDFromBytes(("FTBTeam:" + name).getBytes(StandardCharsets.UTF_8));
        if (teams.containsKey(id)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        getTeamForPlayerID(owner).ifPresent(old -> old.setRank(owner, TeamRank.NONE));
        Team team = new Team(id, name, owner);
        teams.put(team.getId(), team);
        return team;
    }

    /** Host: disbands a team. */
    public void disband(Team team) {
        teams.remove(team.getId());
    }

    /** Host: forget all teams (new server start). */
    public void reset() {
        teams.clear();
    }
}
