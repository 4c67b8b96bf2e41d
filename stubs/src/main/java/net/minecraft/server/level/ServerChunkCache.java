// Stand-in for Minecraft: the server's chunk source; records blocks resent to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class ServerChunkCache {
    /** Host: positions passed to blockChanged, in order. */
    public final List<BlockPos> changedBlocks = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
    }

    public void m_8450_(BlockPos pos) {
        changedBlocks.add(pos.m_7949_());
    }
}
