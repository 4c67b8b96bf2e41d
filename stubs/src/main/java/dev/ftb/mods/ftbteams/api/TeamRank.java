// Stand-in for FTB Teams: a player's rank in a team, ordered by power.
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    NONE(0),
    ALLY(50),
    MEMBER(100),
    OFFICER(500),
    OWNER(1000);

    private final int power;

    TeamRank(int power) {
        this.power = power;
    }

    public boolean isAtLeast(TeamRank other) {
        return power >= other.power;
    }

    public boolean isAllyOrBetter() {
        return isAtLeast(ALLY);
    }

    public boolean isMemberOrBetter() {
        return isAtLeast(MEMBER);
    }

    public boolean isOfficerOrBetter() {
        return isAtLeast(OFFICER);
    }
}
