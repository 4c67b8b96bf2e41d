// Stand-in for Minecraft: a scoreboard team.
package net.minecraft.world.scores;

public abstract class Team {

    public abstract String m_5758_();

    /** True when the other team is this team. */
    public boolean isAlliedTo(Team other) {
        return other == this;
    }
}
