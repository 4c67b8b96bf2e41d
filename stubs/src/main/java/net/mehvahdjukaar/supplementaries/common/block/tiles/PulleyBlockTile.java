// Stand-in for Supplementaries: the pulley that lets rope down a column and winds it back up.
package net.mehvahdjukaar.supplementaries.common.block.tiles;

import net.mehvahdjukaar.supplementaries.reg.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PulleyBlockTile extends BlockEntity {

    public PulleyBlockTile(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Winds up the last rope cell of the column in {@code moveDir} (within maxDist); false if none. */
    public boolean pullRope(Direction moveDir, int maxDist, boolean addItem) {
        Level level = m_58904_();
        BlockPos last = null;
        BlockPos cursor = m_58899_().m_121945_(moveDir);
        for (int i = 0; i < maxDist && level.m_8055_(cursor).m_60734_() == ModRegistry.ROPE; i++) {
            last = cursor;
            cursor = cursor.m_121945_(moveDir);
        }
        if (last == null) return false;
        return level.m_7731_(last, Blocks.AIR.m_49966_(), 3);
    }

    /** Lets one more rope cell down the column in {@code dir} (within maxDist); false if blocked. */
    public boolean releaseRope(Direction dir, int maxDist, boolean removeItem) {
        Level level = m_58904_();
        BlockPos cursor = m_58899_().m_121945_(dir);
        for (int i = 0; i < maxDist; i++) {
            BlockState state = level.m_8055_(cursor);
            if (state.m_60734_() != ModRegistry.ROPE) {
                if (!state.m_247087_()) return false;
                return level.m_7731_(cursor, ModRegistry.ROPE.m_49966_(), 3);
            }
            cursor = cursor.m_121945_(dir);
        }
        return false;
    }
}
