// Stand-in for WorldEdit: immutable integer block position.
package com.sk89q.worldedit.math;

public record BlockVector3(int x, int y, int z) {
    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }

    public BlockVector3 add(BlockVector3 o) {
        return new BlockVector3(x + o.x, y + o.y, z + o.z);
    }

    public BlockVector3 subtract(BlockVector3 o) {
        return new BlockVector3(x - o.x, y - o.y, z - o.z);
    }

    public BlockVector3 getMinimum(BlockVector3 o) {
        return new BlockVector3(Math.min(x, o.x), Math.min(y, o.y), Math.min(z, o.z));
    }

    public BlockVector3 getMaximum(BlockVector3 o) {
        return new BlockVector3(Math.max(x, o.x), Math.max(y, o.y), Math.max(z, o.z));
    }
}
