// Stand-in for WorldEdit: builds the operation pasting a clipboard so its origin lands on a target position.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockTypes;

public final class PasteBuilder {
    private final BlockArrayClipboard clipboard;
    private final Extent target;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(BlockArrayClipboard clipboard, Extent target) {
        this.clipboard = clipboard;
        this.target = target;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    /** Air cells of the clipboard (air, cave air, void air) are not written. */
    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    // The stand-in carries no biomes or entities; these flags are ignored.
    public PasteBuilder copyBiomes(boolean copyBiomes) {
        return this;
    }

    public PasteBuilder copyEntities(boolean copyEntities) {
        return this;
    }

    public Operation build() {
        BlockVector3 offset = to.subtract(clipboard.getOrigin());
        boolean skipAir = ignoreAirBlocks;
        return () -> {
            for (BlockVector3 v : clipboard.getRegion()) {
                BaseBlock block = clipboard.getFullBlock(v);
                if (skipAir && BlockTypes.isAir(block.getBlockType())) continue;
                target.setBlock(v.add(offset), block);
            }
            return null;
        };
    }
}
