// Stand-in for Minecraft: a fluid block; on its tick it flows down, else sideways, into air.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;

public class LiquidBlock extends Block {
    private final FlowingFluid fluid = new FlowingFluid();

    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties.replaceable().pushReaction(PushReaction.DESTROY));
    }

    @Override
    public FluidState fluidState(BlockStateBase state) {
        return new FluidState(m_49966_());
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (level.m_8055_(below).m_60795_()) {
            fluid.flow(level, below, Direction.DOWN, fluidState(state));
            return;
        }
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = pos.m_121945_(d);
            // Each air side gets a full liquid block, unlike Minecraft, where spreading fluid
            // drops in level and favours paths that lead downward.
            if (level.m_8055_(side).m_60795_()) fluid.flow(level, side, d, fluidState(state));
        }
    }
}
