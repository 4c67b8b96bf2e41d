// Stand-in for Create Big Cannons: a big-cannon shell that breaks the blocks it penetrates.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

public class AbstractBigCannonProjectile extends AbstractCannonProjectile {

    public AbstractBigCannonProjectile(EntityType<? extends AbstractBigCannonProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * The shell hits the block at {@code pos}: while it has mass left it breaks the block (sets
     * air) and loses one unit of mass. Returns true when the shell went through, false when it
     * stopped at the block face.
     */
    public boolean calculateBlockPenetration(BlockPos pos) {
        Level level = m_9236_();
        if (level.m_8055_(pos).m_60795_()) return true;
        if (projectileMass <= 0.0f) return false;
        boolean broken = level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
        if (!broken) return false;
        projectileMass -= 1.0f;
        return true;
    }
}
