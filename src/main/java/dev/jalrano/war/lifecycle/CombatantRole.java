package dev.jalrano.war.lifecycle;

import dev.jalrano.protect.ClaimGuard;
import dev.jalrano.war.WarState;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a player's combat side at a position.
 *
 * The FTB Chunks claim at the position selects the war: only combat-phase wars whose
 * defender owns that claim are considered. The player's team membership in that war
 * then decides whether they are an attacker or a defender.
 */
public final class CombatantRole {

    /**
     * NONE means the player is not fighting at that position.
     */
    public enum Side { ATTACKER, DEFENDER, NONE }

    /**
     * Shared "no combat" result, with no war and no claim team.
     */
    public static final Result NONE = new Result(Side.NONE, null, null);

    private CombatantRole() {}

    public record Result(Side side, @Nullable ActiveWar war, @Nullable UUID claimTeam) {
        /**
         * Requires a war as well as a side, so a result with a side but no war still counts as
         * non-combatant.
         */
        public boolean isCombatant() {
            return side != Side.NONE && war != null;
        }

        @Nullable
        public ActiveWar war() {
            return war;
        }

        @Nullable
        public UUID claimTeam() {
            return claimTeam;
        }
    }

    /**
     * Resolve combat context for the player acting at the given block position.
     */
    public static Result resolve(Level level, Player player, BlockPos pos) {
        if (level == null || player == null || pos == null) {
            WarTrace.log("role", "resolve EARLY-NULL level={} player={} pos={}", level, player, pos);
            return NONE;
        }
        if (level.m_5776_()) {
            return NONE;
        }
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            WarTrace.log("role", "resolve NULL-SERVER player={} dim={} pos={}",
                    player.m_7755_().getString(), level.m_46472_().m_135782_(), pos);
            return NONE;
        }
        final String dim = level.m_46472_().m_135782_().toString();
        final String pname = player.m_7755_().getString();
        WarTrace.enter("role", "player={} dim={} pos={}", pname, dim, pos);

        // Unclaimed positions never produce combat.
        ClaimedChunk claim = ClaimGuard.claimAt(level, pos);
        if (claim == null) {
            WarTrace.exit("role", "NONE reason=no-claim player={} dim={} pos={}", pname, dim, pos);
            return NONE;
        }
        UUID claimTeam = WarPermissions.teamIdOf(claim.getTeamData());
        if (claimTeam == null) {
            WarTrace.exit("role", "NONE reason=null-claim-team player={} pos={}", pname, pos);
            return NONE;
        }

        // A player without a team can never be a combatant.
        UUID playerTeam = teamIdOf(player.m_20148_());
        if (playerTeam == null) {
            WarTrace.exit("role", "NONE reason=player-not-in-team player={} pos={} claimTeam={}",
                    pname, pos, WarTrace.idShort(claimTeam));
            return NONE;
        }

        WarState state = WarState.get(server);
        int wars = state.getActiveWars().size();
        // Read once before the scan. It is only consulted for a combat-phase war defending this
        // claim, so an override cannot create combat anywhere else.
        Side override = WarManager.get().getRoleOverride(player.m_20148_());
        WarTrace.log("role", "scanning {} active war(s) player={} pteam={} claimTeam={} override={}",
                wars, pname, WarTrace.idShort(playerTeam), WarTrace.idShort(claimTeam), override);

        // The first matching war in getActiveWars order wins. If several combat wars share this
        // defender, the result depends on that order.
        for (ActiveWar war : state.getActiveWars()) {
            if (!war.getPhase().isCombatPhase()) {
                WarTrace.log("role", "  skip war {} phase={} (not combat)",
                        WarTrace.idShort(war.getWarId()), war.getPhase());
                continue;
            }
            // Only the war whose defender owns this claim is relevant here.
            if (!claimTeam.equals(war.getDefenderTeamId())) {
                WarTrace.log("role", "  skip war {} defender={} != claimTeam={}",
                        WarTrace.idShort(war.getWarId()),
                        WarTrace.idShort(war.getDefenderTeamId()), WarTrace.idShort(claimTeam));
                continue;
            }

            // A role override applies to the first matching war; Side.NONE ends the search with NONE.
            if (override != null) {
                WarTrace.exit("role", "OVERRIDE side={} war={} player={} pteam={} claimTeam={}",
                        override, WarTrace.idShort(war.getWarId()), pname,
                        WarTrace.idShort(playerTeam), WarTrace.idShort(claimTeam));
                return override == Side.NONE ? NONE : new Result(override, war, claimTeam);
            }

            // The side comes from the player's team membership in this war, not from who owns the claim.
            if (WarRoles.isAttackerSide(war, playerTeam)) {
                WarTrace.exit("role", "ATTACKER war={} player={} pteam={} claimTeam={}",
                        WarTrace.idShort(war.getWarId()), pname,
                        WarTrace.idShort(playerTeam), WarTrace.idShort(claimTeam));
                return new Result(Side.ATTACKER, war, claimTeam);
            }
            // Checked after the attacker test, so a team counted on both sides resolves as
            // ATTACKER.
            if (WarRoles.isDefenderSide(war, playerTeam)) {
                WarTrace.exit("role", "DEFENDER war={} player={} pteam={} claimTeam={}",
                        WarTrace.idShort(war.getWarId()), pname,
                        WarTrace.idShort(playerTeam), WarTrace.idShort(claimTeam));
                return new Result(Side.DEFENDER, war, claimTeam);
            }
            // Claim matched but the player is on neither side; keep scanning the other wars.
            WarTrace.log("role", "  war {} defender matches but player is neither side (pteam={})",
                    WarTrace.idShort(war.getWarId()), WarTrace.idShort(playerTeam));
        }
        WarTrace.exit("role", "NONE reason=no-matching-war player={} pteam={} claimTeam={}",
                pname, WarTrace.idShort(playerTeam), WarTrace.idShort(claimTeam));
        return NONE;
    }

    /**
     * Returns null for a null id, a player without a team, or any failure in the teams API. Such
     * players are then treated as teamless and resolve to NONE.
     */
    @Nullable
    public static UUID teamIdOf(UUID playerId) {
        if (playerId == null) {
            return null;
        }
        try {
            Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
            return t.map(Team::getId).orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
