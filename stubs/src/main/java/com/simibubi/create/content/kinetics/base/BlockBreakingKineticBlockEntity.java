// Stand-in for Create: a drill or saw, which breaks the block in front of it.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockBreakingKineticBlockEntity extends BlockEntity {
    protected BlockPos breakingPos;
    private final Direction facing;

    public BlockBreakingKineticBlockEntity(BlockPos pos, BlockState state, Direction facing) {
        super(pos, state);
        this.facing = facing;
    }

    /** One finished breaking cycle: the block in front is broken (and dropped) when it may be. */
    public void tick() {
        breakingPos = f_58858_.m_121945_(facing);
        BlockState state = f_58857_.m_8055_(breakingPos);
        if (canBreak(state, 1.0F)) f_58857_.m_46961_(breakingPos, true);
    }

    public boolean canBreak(BlockState stateToBreak, float blockHardness) {
        return !stateToBreak.m_60795_() && stateToBreak.m_60819_().m_76178_();
    }
}
