// Stand-in for FTB Library: a chunk position in a dimension.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public record ChunkDimPos(ResourceKey<Level> dimension, int x, int z) {

    public ChunkDimPos(ResourceKey<Level> dimension, ChunkPos pos) {
        this(dimension, pos.f_45578_, pos.f_45579_);
    }

    public ChunkDimPos(Level level, BlockPos pos) {
        this(level.m_46472_(), pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos getChunkPos() {
        return new ChunkPos(x, z);
    }
}
