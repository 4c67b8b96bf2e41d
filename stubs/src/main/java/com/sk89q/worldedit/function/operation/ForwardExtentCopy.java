// Stand-in for WorldEdit: copies every block (with NBT) of a region from one extent to another.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

public class ForwardExtentCopy implements Operation {
    private final Extent source;
    private final CuboidRegion region;
    private final Extent destination;
    private final BlockVector3 to;

    /** Copies region to destination so that the region's minimum point lands on {@code to}. */
    public ForwardExtentCopy(Extent source, CuboidRegion region, Extent destination, BlockVector3 to) {
        this.source = source;
        this.region = region;
        this.destination = destination;
        this.to = to;
    }

    // The stand-in world has no biomes and the copy carries no entities; the flags are ignored.
    public void setCopyingBiomes(boolean copyingBiomes) {
    }

    public void setCopyingEntities(boolean copyingEntities) {
    }

    @Override
    public Operation resume() throws WorldEditException {
        BlockVector3 offset = to.subtract(region.getMinimumPoint());
        for (BlockVector3 v : region) destination.setBlock(v.add(offset), source.getFullBlock(v));
        return null;
    }
}
