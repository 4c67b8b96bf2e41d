// Stand-in for Create: a curved track segment between two track positions.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;

public class BezierConnection {
    public final BlockPos start;
    public final BlockPos end;

    public BezierConnection(BlockPos start, BlockPos end) {
        this.start = start;
        this.end = end;
    }
}
