// Stand-in for Minecraft: a block whose block entity is made by a factory (chest, hopper, dispenser).
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public class BaseEntityBlock extends Block implements EntityBlock {
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

    public BaseEntityBlock(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        // Forces push reaction BLOCK here; in Minecraft, pistons refuse block-entity blocks by a
        // separate check.
        super(properties.pushReaction(PushReaction.BLOCK));
        this.factory = factory;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }
}
