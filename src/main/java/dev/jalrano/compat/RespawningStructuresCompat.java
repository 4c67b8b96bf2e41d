package dev.jalrano.compat;

import com.respawningstructures.event.StructureRespawnEvents;
import com.respawningstructures.structure.StructureData;

import dev.jalrano.JalraNo;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Bridges FTB Chunks claims into Respawning Structures' respawn veto list.
 *
 * <p>Adds a {@code StructureRespawnEvents.CAN_RESPAWN_EVENT} predicate that
 * vetoes the re-spawn of a structure when any chunk its bounding box covers,
 * grown by a fixed buffer, is claimed.</p>
 *
 * <p>If the FTB Chunks API or its claim manager isn't available, the
 * predicate returns {@code true} (allow).</p>
 */
public final class RespawningStructuresCompat {

    public static final String MOD_ID = "respawningstructures";

    /**
     * Number of chunks around the structure bounding box to consider when
     * checking for claims.
     */
    private static final int CLAIM_BUFFER_CHUNKS = 3;

    private RespawningStructuresCompat() {}

    /**
     * Install the predicate.
     */
    public static void init() {
        StructureRespawnEvents.CAN_RESPAWN_EVENT.add(RespawningStructuresCompat::canRespawn);
        JalraNo.LOG.info("[jalrano/P15] CAN_RESPAWN_EVENT predicate registered (buffer={} chunks)",
                CLAIM_BUFFER_CHUNKS);
    }

    /**
     * Returns false to veto the respawn. A missing level, structure data, start, bounding box or
     * FTB Chunks manager allows the respawn, so a veto only happens when a claimed chunk is
     * actually found.
     */
    private static boolean canRespawn(StructureRespawnEvents.CanRespawnEvent event) {
        try {
            ServerLevel level = event.level;
            StructureData data = event.structureData;
            if (level == null || data == null) return true;

            StructureStart start = data.getStructureStart();
            // When the data holds no start, one is filled from the level.
            if (start == null) start = data.fillStructureStart(level);
            if (start == null) return true;

            BoundingBox bb = start.m_73601_();
            if (bb == null) return true;

            FTBChunksAPI.API api = FTBChunksAPI.api();
            if (api == null || !api.isManagerLoaded()) return true;

            ClaimedChunkManager mgr = api.getManager();
            if (mgr == null) return true;

            // Compute the chunk range of the bounding box, then grow by buffer.
            int minCx = SectionPos.m_123171_(bb.m_162395_()) - CLAIM_BUFFER_CHUNKS;
            int minCz = SectionPos.m_123171_(bb.m_162398_()) - CLAIM_BUFFER_CHUNKS;
            int maxCx = SectionPos.m_123171_(bb.m_162399_()) + CLAIM_BUFFER_CHUNKS;
            int maxCz = SectionPos.m_123171_(bb.m_162401_()) + CLAIM_BUFFER_CHUNKS;

            ResourceKey<Level> dim = level.m_46472_();
            // The scan stops at the first claimed chunk. Even a one-chunk structure checks 7 × 7 =
            // 49 chunks.
            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    ChunkDimPos cdp = new ChunkDimPos(dim, new ChunkPos(cx, cz));
                    ClaimedChunk claim = mgr.getChunk(cdp);
                    if (claim != null) {
                        JalraNo.LOG.info("[jalrano/P15] vetoed respawn of {} at {}: "
                                + "chunk [{}, {}] in {} is claimed (within {}-chunk buffer)",
                                data.id, data.pos.m_123250_(), cx, cz, dim.m_135782_(),
                                CLAIM_BUFFER_CHUNKS);
                        return false;
                    }
                }
            }

            return true;
        } catch (Throwable t) {
            // Never crash the respawn pipeline; log and allow.
            JalraNo.LOG.warn("[jalrano/P15] error evaluating respawn predicate, allowing", t);
            return true;
        }
    }
}
