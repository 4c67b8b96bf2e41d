// Stand-in for Minecraft: a server-side level of one dimension.
package net.minecraft.server.level;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_9236_() == this) out.add(p);
        }
        return out;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return super.m_7967_(entity);
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** Saved data of this dimension: overworld in <world>/data, others in their dimension folder. */
    public DimensionDataStorage m_8895_() {
        // Built and its data folder created only on the first call here, whereas Minecraft creates
        // both when the level is constructed.
        if (dataStorage == null) {
            Path root = server.m_129843_(LevelResource.f_78182_);
            Path dir;
            if (m_46472_().equals(Level.f_46428_)) {
                dir = root;
            } else if (m_46472_().equals(Level.f_46429_)) {
                dir = root.resolve("DIM-1");
            } else if (m_46472_().equals(Level.f_46430_)) {
                dir = root.resolve("DIM1");
            } else {
                dir = root.resolve("dimensions").resolve(m_46472_().m_135782_().m_135827_())
                        .resolve(m_46472_().m_135782_().m_135815_());
            }
            File data = dir.resolve("data").toFile();
            data.mkdirs();
            dataStorage = new DimensionDataStorage(data);
        }
        return dataStorage;
    }

    /** The tick of one block: runs the block's tick when the position still holds that block. */
    public void m_184112_(BlockPos pos, Block block) {
        BlockState state = m_8055_(pos);
        if (state.m_60713_(block)) {
            block.tick(state, this, pos);
        }
    }

    /** Host: advances game time by one tick (the server calls this each tick). */
    public void tickTime() {
        // Only game time moves here, whereas Minecraft's tickTime also runs scheduled functions
        // and advances day time under the daylight rule.
        gameTime++;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
