// Stand-in for Minecraft: a level keeping block states (air where unset), block entities, entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return clientSide;
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    /**
     * Fixed for every dimension here; Minecraft takes the range from the dimension type, so the
     * nether and end run from 0 to 256.
     */
    @Override
    public int m_141937_() {
        return -64;
    }

    @Override
    public int m_151558_() {
        return 320;
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), cp -> new LevelChunk(this, cp));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.VOID_AIR.m_49966_();
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.m_49966_() : s;
    }

    /** setBlock with the default recursion limit; every write goes through m_6933_. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return this.m_6933_(pos, state, flags, 512);
    }

    /** Writes the state; replaces the block entity when the block changes. False if nothing changed. */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Flags and recursionLeft are ignored, so no neighbour updates, block callbacks or client
        // sync happen as in Minecraft.
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        if (state.m_60795_() && state.m_60734_() == Blocks.AIR) {
            blocks.remove(at);
        } else {
            blocks.put(at, state);
        }
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(at);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(at, state);
                if (be != null) m_151523_(be);
            }
        }
        return true;
    }

    /** Breaks the block, dropping it as an item when asked. */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        // Drops one of the block's own item rather than loot-table drops (stone gives stone here,
        // cobblestone in Minecraft), with no break particles or sound.
        if (dropBlock && state.m_60819_().m_76178_()) {
            Block.m_49840_(this, pos, new ItemStack(state.m_60734_()));
        }
        return m_7731_(pos, state.m_60819_().m_76188_(), 3);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        entities.removeIf(Entity::isRemoved);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Host: takes an entity out of the level (discard, death, dimension change). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host: every entity in the level that is not removed, in the order added. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            // Tests only the entity's position point, where Minecraft tests its bounding box
            // against the box, so edge overlaps are missed.
            if (type.isInstance(e) && !e.isRemoved() && box.m_82390_(e.m_20182_())) out.add(type.cast(e));
        }
        return out;
    }

    public abstract List<? extends Player> m_6907_();
}
