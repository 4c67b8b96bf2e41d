// Stand-in for Moonlight: ray trace from an entity's eyes along its look direction.
package net.mehvahdjukaar.moonlight.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Utils {
    private static final double DEFAULT_RANGE = 5.0;
    private static final double STEP = 0.05;

    private Utils() {}

    public static BlockHitResult rayTrace(Entity entity, Level level, ClipContext.Block blockMode, ClipContext.Fluid fluidMode) {
        return rayTrace(entity, level, blockMode, fluidMode, DEFAULT_RANGE);
    }

    /**
     * Walks the look ray in small steps and returns the first cell that is not air, with the face
     * the ray entered through; a miss result at the ray's end when nothing is hit.
     */
    public static BlockHitResult rayTrace(Entity entity, Level level, ClipContext.Block blockMode, ClipContext.Fluid fluidMode, double range) {
        Vec3 start = entity.m_146892_();
        Vec3 look = entity.m_20154_();
        BlockPos previous = BlockPos.m_274446_(start);
        for (double d = 0.0; d <= range; d += STEP) {
            Vec3 point = start.m_82549_(look.m_82490_(d));
            BlockPos cell = BlockPos.m_274446_(point);
            if (cell.equals(previous) && d > 0.0) continue;
            if (!level.m_8055_(cell).m_60795_()) {
                return new BlockHitResult(point, entryFace(cell, previous, look), cell, false);
            }
            previous = cell;
        }
        Vec3 end = start.m_82549_(look.m_82490_(range));
        return BlockHitResult.m_82426_(end, entryFace(null, null, look), BlockPos.m_274446_(end));
    }

    /** The face of {@code cell} that borders {@code from}; else the face pointing back along the look. */
    private static Direction entryFace(BlockPos cell, BlockPos from, Vec3 look) {
        if (cell != null && from != null) {
            for (Direction d : Direction.values()) {
                if (cell.m_121945_(d).equals(from)) return d;
            }
        }
        double ax = Math.abs(look.f_82479_);
        double ay = Math.abs(look.f_82480_);
        double az = Math.abs(look.f_82481_);
        if (ay >= ax && ay >= az) return look.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return look.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return look.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
