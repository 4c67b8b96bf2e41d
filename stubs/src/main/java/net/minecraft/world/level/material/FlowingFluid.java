// Stand-in for Minecraft: a fluid that flows into the cells next to it.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid {
    /** Writes the fluid's block into pos (reached by flowing in direction). */
    protected void m_6364_(LevelAccessor level, BlockPos pos, BlockState state, Direction direction, FluidState fluid) {
        level.m_7731_(pos, fluid.m_76188_(), 3);
    }

    /** Host: the fluid tick's flow into one neighbour. */
    public void flow(LevelAccessor level, BlockPos pos, Direction direction, FluidState fluid) {
        m_6364_(level, pos, level.m_8055_(pos), direction, fluid);
    }
}
