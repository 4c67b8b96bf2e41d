// Stand-in for WorldEdit: matches positions whose current block in the extent is one of the given types.
package com.sk89q.worldedit.function.mask;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BlockType;

import java.util.Set;

public class BlockTypeMask implements Mask {
    private final Extent extent;
    private final Set<BlockType> types;

    public BlockTypeMask(Extent extent, BlockType... types) {
        this.extent = extent;
        this.types = Set.of(types);
    }

    @Override
    public boolean test(BlockVector3 position) {
        return types.contains(extent.getBlock(position).getBlockType());
    }
}
