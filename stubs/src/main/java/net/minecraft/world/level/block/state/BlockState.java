// Stand-in for Minecraft: a block state (one state per block, no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner) {
        super(owner);
    }

    @Override
    public String toString() {
        return "Block{" + m_60734_().idString() + "}";
    }
}
