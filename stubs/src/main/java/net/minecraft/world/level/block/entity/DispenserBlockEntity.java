// Stand-in for Minecraft: the dispenser's 9 slots; the host sets the side it faces.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BaseContainerBlockEntity {
    /** Host: the facing the real block keeps in its block state. */
    public Direction facing = Direction.NORTH;

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 9);
    }
}
