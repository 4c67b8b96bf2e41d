// Stand-in for Minecraft: the hopper's block entity (a Hopper at its block centre).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BlockEntity implements Hopper {
    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public double m_6343_() {
        return f_58858_.m_123341_() + 0.5;
    }

    @Override
    public double m_6358_() {
        return f_58858_.m_123342_() + 0.5;
    }

    @Override
    public double m_6446_() {
        return f_58858_.m_123343_() + 0.5;
    }
}
