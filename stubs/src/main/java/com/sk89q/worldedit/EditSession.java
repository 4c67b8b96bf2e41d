// Stand-in for WorldEdit: writes to a world through an optional mask and counts the blocks changed.
package com.sk89q.worldedit;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.function.mask.Mask;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockState;

public class EditSession implements Extent, AutoCloseable {
    private final World world;
    private final int maxBlocks;
    private Mask mask;
    private int changed;

    EditSession(World world, int maxBlocks) {
        this.world = world;
        this.maxBlocks = maxBlocks;
    }

    /** Only positions the mask accepts (tested before each write) are written. */
    public void setMask(Mask mask) {
        this.mask = mask;
    }

    public int getBlockChangeCount() {
        return changed;
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        return world.getBlock(position);
    }

    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        return world.getFullBlock(position);
    }

    @Override
    public boolean setBlock(BlockVector3 position, BaseBlock block) throws WorldEditException {
        if (mask != null && !mask.test(position)) return false;
        if (maxBlocks >= 0 && changed >= maxBlocks) {
            throw new WorldEditException("max blocks changed reached: " + maxBlocks);
        }
        if (!world.setBlock(position, block)) return false;
        changed++;
        return true;
    }

    /** Writes go straight to the world, so there is nothing to flush. */
    @Override
    public void close() {
    }
}
