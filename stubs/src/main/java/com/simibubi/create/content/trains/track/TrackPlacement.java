// Stand-in for Create: writes a planned track (its two straight ends) and paves under it.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TrackPlacement {

    private TrackPlacement() {}

    /** A planned placement: two endpoints, their axes and how far each end extends. */
    public static class PlacementInfo {
        public BlockPos pos1;
        public BlockPos pos2;
        public Vec3 axis1;
        public Vec3 axis2;
        public int end1Extent;
        public int end2Extent;
        public BezierConnection curve;
        public int requiredTracks;
        public TrackMaterial trackMaterial;

        public PlacementInfo(TrackMaterial trackMaterial) {
            this.trackMaterial = trackMaterial;
        }
    }

    /** Writes state1 along end 1 and state2 along end 2, then both targets; nothing when simulating. */
    public static PlacementInfo placeTracks(Level level, PlacementInfo info, BlockState state1, BlockState state2,
                                            BlockPos targetPos1, BlockPos targetPos2, boolean simulate) {
        if (simulate) return info;
        placeEnd(level, info.pos1, info.axis1, info.end1Extent, state1);
        placeEnd(level, info.pos2, info.axis2, info.end2Extent, state2);
        level.m_7731_(targetPos1, state1, 3);
        level.m_7731_(targetPos2, state2, 3);
        return info;
    }

    /** Puts the block of {@code blockItem} under every cell of both ends; nothing when simulating. */
    public static void paveTracks(Level level, PlacementInfo info, BlockItem blockItem, boolean simulate) {
        if (simulate) return;
        BlockState paving = blockItem.m_40614_().m_49966_();
        placeEnd(level, info.pos1 == null ? null : info.pos1.m_7495_(), info.axis1, info.end1Extent, paving);
        placeEnd(level, info.pos2 == null ? null : info.pos2.m_7495_(), info.axis2, info.end2Extent, paving);
    }

    private static void placeEnd(Level level, BlockPos start, Vec3 axis, int extent, BlockState state) {
        if (start == null || axis == null) return;
        for (int i = 0; i < extent; i++) {
            level.m_7731_(start.m_121955_(BlockPos.m_274446_(axis.m_82490_(i))), state, 3);
        }
    }
}
