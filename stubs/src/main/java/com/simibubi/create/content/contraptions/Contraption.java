// Stand-in for Create: a moving structure's blocks, anchor and storage, placed back on disassembly.
package com.simibubi.create.content.contraptions;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class Contraption {
    public BlockPos anchor;
    public boolean disassembled;
    protected Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new LinkedHashMap<>();
    protected MountedStorageManager storage = new MountedStorageManager();

    public Contraption() {}

    /**
     * Assembly: captures the blocks connected to pos (the anchor); false if the search failed. Then the storage
     * gathers its handlers, as Create does when the assembled contraption's entity is created.
     */
    public boolean searchMovedStructure(Level world, BlockPos pos, Direction forcedDirection) {
        anchor = pos;
        Queue<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(pos);
        while (!frontier.isEmpty()) {
            if (!moveBlock(world, forcedDirection, frontier, visited)) return false;
        }
        storage.createHandlers();
        return true;
    }

    /** Captures the next frontier block (its block entity into the storage), queues its neighbours; true to go on. */
    protected boolean moveBlock(Level world, Direction forcedDirection, Queue<BlockPos> frontier, Set<BlockPos> visited) {
        BlockPos pos = frontier.poll();
        if (pos == null) return false;
        visited.add(pos);
        BlockState state = world.m_8055_(pos);
        if (state.m_60795_()) return true;
        BlockPos localPos = pos.m_7918_(-anchor.m_123341_(), -anchor.m_123342_(), -anchor.m_123343_());
        addBlock(localPos, state);
        storage.addBlock(localPos, world.m_7702_(pos));
        for (Direction d : Direction.values()) {
            BlockPos next = pos.m_121945_(d);
            if (!visited.contains(next) && !frontier.contains(next)) frontier.add(next);
        }
        return true;
    }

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
}
