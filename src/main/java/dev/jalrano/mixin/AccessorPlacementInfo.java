/*
 * Generates read-only accessors for every field of a track placement record: the two end
 * positions, their axis vectors, their extents and the Bezier curve. Other code can then inspect a
 * planned track placement without reflection.
 */
package dev.jalrano.mixin;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the fields of {@link TrackPlacement.PlacementInfo}. */
@Mixin(value = TrackPlacement.PlacementInfo.class, remap = false)
public interface AccessorPlacementInfo {

    @Accessor("pos1")
    BlockPos jalrano$pos1();

    @Accessor("pos2")
    BlockPos jalrano$pos2();

    @Accessor("axis1")
    Vec3 jalrano$axis1();

    @Accessor("axis2")
    Vec3 jalrano$axis2();

    /**
     * The extents are plain ints read straight from the record, and nothing here validates or
     * changes them.
     */
    @Accessor("end1Extent")
    int jalrano$end1Extent();

    @Accessor("end2Extent")
    int jalrano$end2Extent();

    @Accessor("curve")
    BezierConnection jalrano$curve();
}
