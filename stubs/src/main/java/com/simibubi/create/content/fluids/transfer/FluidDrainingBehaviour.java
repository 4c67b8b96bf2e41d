// Stand-in for Create: the hose pulley's draining. A search from the hose end through the connected fluid fills a
// queue; each pull drains the cell at the front of that queue.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;

public class FluidDrainingBehaviour extends BlockEntityBehaviour {
    /** A cell the search found, with its steps through the fluid from the hose end. */
    record BlockPosEntry(BlockPos pos, int distance) {
    }

    /** The highest cells first, then the most steps from the hose end. */
    private final PriorityQueue<BlockPosEntry> queue = new PriorityQueue<>(
            Comparator.comparingInt((BlockPosEntry e) -> e.pos().m_123342_())
                    .thenComparingInt(BlockPosEntry::distance).reversed());

    public FluidDrainingBehaviour(BlockEntity blockEntity) {
        super(blockEntity);
    }

    /**
     * Drains the front cell of the queue (true, or true without draining when simulating); false if no fluid.
     * Its locals come in Create's order (world, then currentPos, read with getBlockState).
     */
    public boolean pullNext(BlockPos root, boolean simulate) {
        if (queue.isEmpty()) search(root);
        Level world = getWorld();
        while (!queue.isEmpty()) {
            BlockPos currentPos = queue.peek().pos();
            if (world.m_8055_(currentPos).m_60819_().m_76178_()) {
                queue.poll();
                continue;
            }
            if (simulate) return true;
            world.m_7731_(currentPos, Blocks.AIR.m_49966_(), 2 | 16);
            queue.poll();
            return true;
        }
        return false;
    }

    /** Fills the queue: breadth first from root through the cells of root's fluid, sideways and up, never down. */
    private void search(BlockPos root) {
        Level world = getWorld();
        FluidState fluid = world.m_8055_(root).m_60819_();
        List<BlockPosEntry> frontier = new ArrayList<>(List.of(new BlockPosEntry(root, 0)));
        Set<BlockPos> visited = new HashSet<>();
        while (!frontier.isEmpty()) {
            BlockPosEntry entry = frontier.remove(0);
            FluidState here = world.m_8055_(entry.pos()).m_60819_();
            if (!visited.add(entry.pos()) || here.m_76178_() || here.m_76188_() != fluid.m_76188_()) continue;
            queue.add(entry);
            for (Direction side : Direction.values()) {
                if (side == Direction.DOWN) continue;
                frontier.add(new BlockPosEntry(entry.pos().m_121945_(side), entry.distance() + 1));
            }
        }
    }
}
