// Stand-in for FTB Chunks: claims by chunk position and per-team claim data.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public interface ClaimedChunkManager {

    /** The claim at this position, or null. */
    ClaimedChunk getChunk(ChunkDimPos pos);

    Collection<? extends ClaimedChunk> getAllClaimedChunks();

    ChunkTeamData getOrCreateData(Team team);

    boolean shouldPreventInteraction(Entity actor, InteractionHand hand, BlockPos pos, Protection protection, Entity targetEntity);

    /** Host: claims a chunk for a team (replacing any earlier claim there). */
    ClaimedChunk claim(Team team, ResourceKey<Level> dimension, int chunkX, int chunkZ);

    /** Host: forget all claims and team data (new server start). */
    void reset();
}
