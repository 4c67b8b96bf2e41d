// Stand-in for Minecraft: a named scoreboard team with member names.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    /** Scoreboard names of the members. */
    public Set<String> getPlayers() {
        return players;
    }

    @Override
    public String toString() {
        return "PlayerTeam[" + name + "]";
    }
}
