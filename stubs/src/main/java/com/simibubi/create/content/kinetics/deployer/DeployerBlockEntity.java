// Stand-in for Create: the deployer's block entity, here only for its punch/use mode.
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DeployerBlockEntity extends BlockEntity {
    public DeployerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public enum Mode {
        PUNCH, USE
    }
}
