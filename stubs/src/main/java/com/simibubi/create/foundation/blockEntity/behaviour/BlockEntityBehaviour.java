// Stand-in for Create: a behaviour attached to a block entity.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
    private final BlockEntity blockEntity;

    /**
     * Accepts any block entity, unlike Create, which requires SmartBlockEntity.
     */
    protected BlockEntityBehaviour(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public BlockPos getPos() {
        return blockEntity.m_58899_();
    }

    public Level getWorld() {
        return blockEntity.m_58904_();
    }
}
