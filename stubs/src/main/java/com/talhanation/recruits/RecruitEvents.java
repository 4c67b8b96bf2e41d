// Stand-in for Recruits: its team relation answers (ally, enemy, neutral, may harm).
package com.talhanation.recruits;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Team;

public final class RecruitEvents {
    private RecruitEvents() {}

    /** Same scoreboard team (by name). */
    public static boolean isAlly(Team team1, Team team2) {
        return team1 != null && team2 != null && team1.m_5758_().equals(team2.m_5758_());
    }

    /** Recruits' own diplomacy has no enemies declared in the stand-in. */
    public static boolean isEnemy(Team team1, Team team2) {
        return false;
    }

    public static boolean isNeutral(Team team1, Team team2) {
        return !isAlly(team1, team2) && !isEnemy(team1, team2);
    }

    /** Anyone may harm anyone outside their own team. */
    public static boolean canHarmTeam(LivingEntity attacker, LivingEntity target) {
        Team attackerTeam = attacker.m_5647_();
        Team targetTeam = target.m_5647_();
        if (attackerTeam == null || targetTeam == null) return true;
        return !isAlly(attackerTeam, targetTeam);
    }

    public static boolean canHarmTeamNoFriendlyFire(LivingEntity attacker, LivingEntity target) {
        return canHarmTeam(attacker, target);
    }
}
