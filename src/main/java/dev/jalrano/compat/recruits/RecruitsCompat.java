package dev.jalrano.compat.recruits;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Compatibility shim between jalrano-managed war state and the Recruits mod's
 * team / diplomacy system.
 *
 * <p>Teams are matched by name, and a team whose name is an FTB Team id is
 * checked against jalrano war state through {@link WarPermissions}.</p>
 */
public final class RecruitsCompat {

    /** Mod id Recruits registers under in the {@code ModList}. */
    public static final String MOD_ID = "recruits";

    private RecruitsCompat() {}

    // ── team-id extraction ───────────────────────────────────────────────────

    /**
     * Recover the FTB Team id from a vanilla Minecraft {@link Team} whose
     * name string is the FTB Team id's {@code toString()}.
     *
     * <p>Returns {@code null} if the team is {@code null} or its name can't be
     * parsed as a UUID.</p>
     */
    @Nullable
    public static UUID parseTeamId(@Nullable Team team) {
        // Only names that parse as a UUID count as managed teams. A name such as "red" gives null
        // instead of throwing.
        if (team == null) return null;
        try {
            return UUID.fromString(team.m_5758_());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    // ── alliance / diplomacy gates ───────────────────────────────────────────

    /**
     * Two teams are the same if they are the same object, two
     * {@link PlayerTeam}s with equal names, or their names parse to the same
     * team id. {@code null} on either side gives {@code false}.
     */
    public static boolean sameTeam(@Nullable Team t1, @Nullable Team t2) {
        if (t1 == null || t2 == null) return false;
        // Fast path: identical object.
        if (t1 == t2) return true;
        // PlayerTeam pair with equal name.
        if (t1 instanceof PlayerTeam pt1 && t2 instanceof PlayerTeam pt2) {
            if (pt1.m_5758_().equals(pt2.m_5758_())) return true;
        }
        // Id-based comparison.
        UUID id1 = parseTeamId(t1);
        UUID id2 = parseTeamId(t2);
        return id1 != null && id1.equals(id2);
    }

    /**
     * Mutual ally — i.e. same team, see {@link #sameTeam}.
     */
    public static boolean isAlly(@Nullable Team t1, @Nullable Team t2) {
        return sameTeam(t1, t2);
    }

    /**
     * Mutual enemy — both teams carry a team id and
     * {@link WarPermissions#areOpposed} reports them as opposed.
     *
     * <p>If either side has no team id, this returns {@code false}.</p>
     */
    public static boolean isEnemy(@Nullable Team t1, @Nullable Team t2) {
        if (t1 == null || t2 == null) return false;
        // Same-team pairs are never enemies.
        if (sameTeam(t1, t2)) return false;
        UUID id1 = parseTeamId(t1);
        UUID id2 = parseTeamId(t2);
        if (id1 == null || id2 == null) return false;
        MinecraftServer server = currentServer();
        return WarPermissions.areOpposed(server, id1, id2);
    }

    /**
     * True if the teams are neither the same team nor enemies.
     */
    public static boolean isNeutral(@Nullable Team t1, @Nullable Team t2) {
        // With null on either side, both sameTeam and isEnemy are false, so a missing team counts
        // as neutral.
        if (sameTeam(t1, t2)) return false;
        // sameTeam=false → not allies. Neutral iff also not enemies.
        return !isEnemy(t1, t2);
    }

    /**
     * Damage gate for Recruits entities: {@code false} for the same team,
     * the war opposition for two teams with ids, {@code true} otherwise.
     */
    public static boolean canHarmTeam(@Nullable Team attackerTeam, @Nullable Team targetTeam) {
        // Order matters here. The same-team check comes before id parsing, so two equal-named
        // PlayerTeams without ids still cannot harm each other. Differently named teams without
        // ids fall through to true.
        if (attackerTeam == null || targetTeam == null) return true;  // not our team — defer to Recruits
        if (sameTeam(attackerTeam, targetTeam)) return false;
        UUID a = parseTeamId(attackerTeam);
        UUID b = parseTeamId(targetTeam);
        if (a == null || b == null) return true;  // unmanaged team — leave it
        MinecraftServer server = currentServer();
        // For two managed teams, harm is allowed only while they are opposed in a war.
        return WarPermissions.areOpposed(server, a, b);
    }

    // ── small helpers ────────────────────────────────────────────────────────

    private static MinecraftServer currentServer() {
        try {
            return ServerLifecycleHooks.getCurrentServer();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Human-readable name for a team, using the FTB Team short name when available. */
    public static String describe(@Nullable Team team) {
        if (team == null) return "<null>";
        UUID id = parseTeamId(team);
        if (id == null) return team.m_5758_();
        // When no FTB team has this id, the raw team name is returned.
        var ft = FTBTeamsAPI.api().getManager().getTeamByID(id);
        return ft.map(dev.ftb.mods.ftbteams.api.Team::getShortName).orElse(team.m_5758_());
    }

    /** Logs that the Recruits compat is active. */
    public static void init() {
        JalraNo.LOG.info("[jalrano/W01] Recruits compat initialised — claim/diplomacy rerouted to FTB Chunks + jalrano war state");
    }
}
