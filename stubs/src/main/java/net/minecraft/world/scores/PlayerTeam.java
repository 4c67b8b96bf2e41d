// Stand-in for Minecraft: a named scoreboard team with member names.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override
    public String m_5758_() {
        return name;
    }

    @Override
    public String toString() {
        return "PlayerTeam[" + name + "]";
    }
}
