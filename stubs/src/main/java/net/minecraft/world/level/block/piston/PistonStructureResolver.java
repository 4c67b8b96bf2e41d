// Stand-in for Minecraft: works out which blocks a piston pushes (at most 12 in a line) and which it breaks.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;

    private final Level f_60409_;
    private final BlockPos f_60410_;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.f_60409_ = level;
        this.f_60410_ = pistonPos;
        this.extending = extending;
        if (extending) {
            this.pushDirection = pistonDirection;
            this.startPos = pistonPos.m_121945_(pistonDirection);
        } else {
            this.pushDirection = pistonDirection.m_122424_();
            this.startPos = pistonPos.m_5484_(pistonDirection, 2);
        }
    }

    /** True when the push can happen; fills getToPush/getToDestroy. A retracting piston pulls one block. */
    public boolean m_60422_() {
        toPush.clear();
        toDestroy.clear();
        BlockPos pos = startPos;
        while (true) {
            BlockState state = f_60409_.m_8055_(pos);
            if (state.m_60795_()) return true;
            PushReaction reaction = state.m_60811_();
            if (reaction == PushReaction.BLOCK) {
                // An immovable block is simply not pulled, but it stops a push.
                return !extending;
            }
            if (reaction == PushReaction.DESTROY || state.m_247087_()) {
                if (extending) toDestroy.add(pos);
                return true;
            }
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(pos);
            if (!extending) return true;
            pos = pos.m_121945_(pushDirection);
            if (f_60409_.m_151570_(pos)) return false;
        }
    }

    /** getPushDirection: the way the pushed blocks move. */
    public Direction m_155942_() {
        return pushDirection;
    }

    public List<BlockPos> m_60436_() {
        return toPush;
    }

    public List<BlockPos> m_60437_() {
        return toDestroy;
    }

}
