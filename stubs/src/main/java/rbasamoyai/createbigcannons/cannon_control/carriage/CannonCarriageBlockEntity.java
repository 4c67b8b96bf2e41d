// Stand-in for Create Big Cannons: the carriage block entity that assembles into a carriage entity.
package rbasamoyai.createbigcannons.cannon_control.carriage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;

public class CannonCarriageBlockEntity extends BlockEntity {

    public CannonCarriageBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Replaces the carriage block with a carriage entity standing at its position. */
    public void tryAssemble() {
        Level level = m_58904_();
        if (level == null) return;
        BlockPos pos = m_58899_();
        CannonCarriageEntity carriage = new CannonCarriageEntity(CBCEntityTypes.CANNON_CARRIAGE, level);
        carriage.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
        level.m_7967_(carriage);
    }
}
