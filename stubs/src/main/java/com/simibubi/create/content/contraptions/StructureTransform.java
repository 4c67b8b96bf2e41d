// Stand-in for Create: moves contraption-local block positions into the world (translation only).
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

public class StructureTransform {
    public final BlockPos offset;

    public StructureTransform(BlockPos offset) {
        this.offset = offset;
    }

    public BlockPos apply(BlockPos localPos) {
        return localPos.m_121955_(offset);
    }
}
