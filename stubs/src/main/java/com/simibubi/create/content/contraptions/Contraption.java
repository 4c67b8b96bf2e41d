// Stand-in for Create: a moving structure's blocks, anchor and storage, placed back on disassembly.
package com.simibubi.create.content.contraptions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class Contraption {
    public BlockPos anchor;
    public boolean disassembled;
    protected Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new LinkedHashMap<>();
    protected MountedStorageManager storage = new MountedStorageManager();

    public Contraption() {}

    /** Writes every block at its transformed world position. */
    public void addBlocksToWorld(Level world, StructureTransform transform) {
        for (StructureTemplate.StructureBlockInfo block : blocks.values()) {
            world.m_7731_(transform.apply(block.f_74675_()), block.f_74676_(), 3);
        }
        disassembled = true;
    }

    /** Host: adds a block at a contraption-local position. */
    public void addBlock(BlockPos localPos, BlockState state) {
        blocks.put(localPos, new StructureTemplate.StructureBlockInfo(localPos, state, null));
    }

    public Map<BlockPos, StructureTemplate.StructureBlockInfo> getBlocks() {
        return blocks;
    }

    public MountedStorageManager getStorage() {
        return storage;
    }
}
