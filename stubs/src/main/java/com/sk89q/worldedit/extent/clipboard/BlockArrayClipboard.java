// Stand-in for WorldEdit: in-memory copy of a cuboid region, addressed by world coordinates.
package com.sk89q.worldedit.extent.clipboard;

import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockTypes;

/**
 * Holds blocks only, unlike WorldEdit's BlockArrayClipboard, which also stores entities and
 * biomes.
 */
public class BlockArrayClipboard implements Extent {
    private static final BaseBlock AIR = BlockTypes.AIR.getDefaultState().toBaseBlock();

    private final CuboidRegion region;
    private final BaseBlock[] blocks;
    private BlockVector3 origin;

    public BlockArrayClipboard(CuboidRegion region) {
        this.region = region;
        this.blocks = new BaseBlock[Math.toIntExact(region.getVolume())];
        this.origin = region.getMinimumPoint();
    }

    public CuboidRegion getRegion() {
        return region;
    }

    public BlockVector3 getOrigin() {
        return origin;
    }

    public void setOrigin(BlockVector3 origin) {
        this.origin = origin;
    }

    private int index(BlockVector3 v) {
        if (!region.contains(v)) return -1;
        BlockVector3 d = v.subtract(region.getMinimumPoint());
        return (d.y() * region.getLength() + d.z()) * region.getWidth() + d.x();
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        return getFullBlock(position).toImmutableState();
    }

    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        int i = index(position);
        BaseBlock b = i < 0 ? null : blocks[i];
        return b == null ? AIR : b;
    }

    @Override
    public boolean setBlock(BlockVector3 position, BaseBlock block) throws WorldEditException {
        int i = index(position);
        if (i < 0) return false;
        blocks[i] = block;
        return true;
    }
}
