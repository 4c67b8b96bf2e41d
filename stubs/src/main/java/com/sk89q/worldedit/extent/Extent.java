// Stand-in for WorldEdit: something blocks are read from and written to.
package com.sk89q.worldedit.extent;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockState;

public interface Extent {
    BlockState getBlock(BlockVector3 position);

    BaseBlock getFullBlock(BlockVector3 position);

    /** Returns true if the block was written. */
    boolean setBlock(BlockVector3 position, BaseBlock block) throws WorldEditException;
}
