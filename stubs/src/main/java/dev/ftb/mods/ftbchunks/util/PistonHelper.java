// Stand-in for FTB Chunks: refuses piston moves that reach into another team's claim.
package dev.ftb.mods.ftbchunks.util;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;

public final class PistonHelper {
    private PistonHelper() {}

    /**
     * True when a cell the piston touches lies in a claim of another team than the claim of the piston
     * itself (an unclaimed piston may touch no claimed cell). The cells: each pushed block's own cell and,
     * when it moves into another chunk, the cell it lands in; each destroyed block's cell. A claim's
     * block edit mode would let the push through when public; the stand-in's is FTB Chunks' default, allies.
     */
    public static boolean shouldPreventPistonMovement(Level level, BlockPos pistonPos, PistonStructureResolver resolver) {
        ClaimedChunkManager manager = FTBChunksAPI.api().getManager();
        ClaimedChunk pistonClaim = manager.getChunk(new ChunkDimPos(level, pistonPos));
        List<BlockPos> touched = new ArrayList<>();
        for (BlockPos pos : resolver.m_60436_()) {
            touched.add(pos);
            BlockPos landing = pos.m_121945_(resolver.m_155942_());
            if (!new ChunkDimPos(level, landing).equals(new ChunkDimPos(level, pos))) touched.add(landing);
        }
        touched.addAll(resolver.m_60437_());
        for (BlockPos pos : touched) {
            ClaimedChunk claim = manager.getChunk(new ChunkDimPos(level, pos));
            if (claim == null) continue;
            if (pistonClaim == null || !claim.getTeamData().getTeam().getId().equals(pistonClaim.getTeamData().getTeam().getId())) {
                return true;
            }
        }
        return false;
    }
}
