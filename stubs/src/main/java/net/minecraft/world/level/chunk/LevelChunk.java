// Stand-in for Minecraft: a loaded 16x16 chunk column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    public LevelChunk(Level level, ChunkPos pos) {
    }
}
