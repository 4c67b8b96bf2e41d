package dev.jalrano.protect;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shared FTBChunks claim lookup. Any failure of the FTBChunks API is
 * treated as "unclaimed".
 */
public final class ClaimGuard {
  private ClaimGuard() {}

  /** The claimed-chunk info at {@code pos}, or null when none / api absent. */
  @Nullable
  public static ClaimedChunk claimAt(Level level, BlockPos pos) {
    try {
      FTBChunksAPI.API api = FTBChunksAPI.api();
      // Until the manager loads, every position reads as unclaimed.
      if (!api.isManagerLoaded()) return null;   // manager not loaded yet
      return api.getManager().getChunk(new ChunkDimPos(level, pos));
    } catch (Throwable t) {
      // Throwable also catches linkage errors when FTBChunks classes are absent.
      return null;   // FTBChunks api unavailable -> treat as unclaimed
    }
  }

  /** True iff pos is inside any FTB claimed chunk. */
  public static boolean isClaimed(Level level, BlockPos pos) {
    return claimAt(level, pos) != null;
  }
}
