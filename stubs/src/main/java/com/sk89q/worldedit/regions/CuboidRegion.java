// Stand-in for WorldEdit: axis-aligned box of block positions, iterated x fastest, then z, then y.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CuboidRegion implements Iterable<BlockVector3> {
    private final BlockVector3 min;
    private final BlockVector3 max;

    /** The world is not kept: the region is only positions; extents are passed to the operations. */
    public CuboidRegion(World world, BlockVector3 pos1, BlockVector3 pos2) {
        // Only the sorted corners are kept, so which corner came first is lost, unlike WorldEdit,
        // which keeps pos1 and pos2 as given.
        this.min = pos1.getMinimum(pos2);
        this.max = pos1.getMaximum(pos2);
    }

    public CuboidRegion(BlockVector3 pos1, BlockVector3 pos2) {
        this(null, pos1, pos2);
    }

    public BlockVector3 getMinimumPoint() { return min; }

    public BlockVector3 getMaximumPoint() { return max; }

    public int getWidth() { return max.x() - min.x() + 1; }

    public int getHeight() { return max.y() - min.y() + 1; }

    public int getLength() { return max.z() - min.z() + 1; }

    public long getVolume() { return (long) getWidth() * getHeight() * getLength(); }

    public boolean contains(BlockVector3 v) {
        return v.x() >= min.x() && v.x() <= max.x() && v.y() >= min.y() && v.y() <= max.y()
                && v.z() >= min.z() && v.z() <= max.z();
    }

    @Override
    public Iterator<BlockVector3> iterator() {
        return new Iterator<>() {
            private int x = min.x(), y = min.y(), z = min.z();

            @Override
            public boolean hasNext() {
                return y <= max.y();
            }

            @Override
            public BlockVector3 next() {
                if (!hasNext()) throw new NoSuchElementException();
                BlockVector3 v = BlockVector3.at(x, y, z);
                if (++x > max.x()) {
                    x = min.x();
                    if (++z > max.z()) {
                        z = min.z();
                        y++;
                    }
                }
                return v;
            }
        };
    }
}
