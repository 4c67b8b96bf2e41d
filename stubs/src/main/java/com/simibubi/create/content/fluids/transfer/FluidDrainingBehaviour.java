// Stand-in for Create: the hose pulley's draining, which takes the fluid block at the hose end.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FluidDrainingBehaviour extends BlockEntityBehaviour {
    public FluidDrainingBehaviour(BlockEntity blockEntity) {
        super(blockEntity);
    }

    /** Drains the fluid block at root (unless simulating); false if there is none. */
    public boolean pullNext(BlockPos root, boolean simulate) {
        Level level = getWorld();
        if (level.m_8055_(root).m_60819_().m_76178_()) return false;
        return simulate || level.m_7731_(root, Blocks.AIR.m_49966_(), 3);
    }
}
