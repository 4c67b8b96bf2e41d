package dev.jalrano.protect;

import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;

/**
 * O01 — External bypass gate.
 *
 * <p>Callers use {@link #allowsInteraction} to ask whether protection around a specific
 * block may be relaxed. The answer is {@code true} when the acting player's team is allowed
 * hostile edits against the team that owns the surrounding claim.
 */
public final class WarBypass {
    private WarBypass() {}

    /**
     * @param actor Any entity — we only pass through if it's a {@link ServerPlayer}.
     * @param pos   The block the caller wants to edit.
     * @return {@code true} iff jalrano is willing to relax its own W01 guard for this action.
     */
    public static boolean allowsInteraction(Entity actor, BlockPos pos) {
        // A null actor also fails this instanceof test and returns false.
        if (!(actor instanceof ServerPlayer player)) return false;
        // Fake players never get the bypass.
        if (player instanceof FakePlayer) return false;
        Level level = player.m_9236_();
        if (level == null || pos == null) return false;

        ClaimedChunk claim = ClaimGuard.claimAt(level, pos);
        if (claim == null) return false;
        UUID claimTeam = WarPermissions.teamIdOf(claim.getTeamData());
        if (claimTeam == null) return false;

        UUID actorTeam = CombatantRole.teamIdOf(player.m_20148_());
        if (actorTeam == null) return false;
        // Edits inside one's own claim are never granted a bypass. The caller's normal protection
        // decides those.
        if (actorTeam.equals(claimTeam)) return false; // attacker == defender → not a raid

        boolean allowed = WarPermissions.allowsHostileEdit(level, actorTeam, claimTeam);
        // Only granted bypasses are traced, so the trace lists relaxed protections and nothing
        // else.
        if (allowed) {
            WarTrace.log("bypass", "actor={} pos={} actorTeam={} claimTeam={}",
                player.m_7755_().getString(), pos,
                WarTrace.idShort(actorTeam), WarTrace.idShort(claimTeam));
        }
        return allowed;
    }
}
