// Stand-in for FTB Chunks: the claim manager with FTB's plain claim protection check.
package dev.ftb.mods.ftbchunks.data;

import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClaimedChunkManagerImpl implements ClaimedChunkManager {
    private final Map<ChunkDimPos, ClaimedChunk> claims = new LinkedHashMap<>();
    private final Map<UUID, ChunkTeamData> teamData = new LinkedHashMap<>();

    public ClaimedChunkManagerImpl() {}

    @Override
    public ClaimedChunk getChunk(ChunkDimPos pos) {
        dropDisbandedTeams();
        return claims.get(pos);
    }

    @Override
    public Collection<? extends ClaimedChunk> getAllClaimedChunks() {
        dropDisbandedTeams();
        return new ArrayList<>(claims.values());
    }

    /** A team that no longer exists in FTB Teams loses its claims (as when FTB Chunks sees a team deleted). */
    private void dropDisbandedTeams() {
        TeamManager teams = FTBTeamsAPI.api().getManager();
        teamData.keySet().removeIf(id -> teams.getTeamByID(id).isEmpty());
        claims.values().removeIf(claim -> !teamData.containsKey(claim.getTeamData().getTeam().getId()));
    }

    @Override
    public ChunkTeamData getOrCreateData(Team team) {
        return teamData.computeIfAbsent(team.getId(), id -> new ChunkTeamData(team));
    }

    /**
     * Prevents the action when the position lies in a claim and the actor is neither a member nor
     * an ally of the claiming team (or is not a known entity at all).
     */
    @Override
    public boolean shouldPreventInteraction(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity targetEntity) {
        if (actor == null || pos == null) return false;
        ClaimedChunk claim = getChunk(new ChunkDimPos(actor.m_9236_(), pos));
        if (claim == null) return false;
        return !protection.allows(claim.getTeamData(), actor.m_20148_());
    }

    @Override
    public ClaimedChunk claim(Team team, ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        ChunkDimPos pos = new ChunkDimPos(dimension, chunkX, chunkZ);
        ClaimedChunk claim = new ClaimedChunk(getOrCreateData(team), pos);
        claims.put(pos, claim);
        return claim;
    }

    @Override
    public void reset() {
        claims.clear();
        teamData.clear();
    }
}
