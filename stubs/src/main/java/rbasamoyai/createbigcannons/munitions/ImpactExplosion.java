// Stand-in for Create Big Cannons: the explosion of a shell impact, editing blocks one by one.
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ImpactExplosion extends Explosion {

    public ImpactExplosion(Level level, Entity source, double x, double y, double z, float radius) {
        super(level, source, x, y, z, radius);
    }

    /** Spalling: the block at {@code pos} is blown away (set to air). */
    public void editBlock(Level level, BlockPos pos, BlockState blockState, FluidState fluidState, float power) {
        level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }
}
