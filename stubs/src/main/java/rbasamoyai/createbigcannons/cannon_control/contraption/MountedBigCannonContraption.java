// Stand-in for Create Big Cannons: a mounted big cannon that fires a shell from its entity.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

public class MountedBigCannonContraption extends Contraption {
    /** Host: the last shell this cannon fired. */
    public AbstractBigCannonProjectile lastShot;

    public MountedBigCannonContraption() {}

    /** Spawns a shell one block above the cannon entity (ServerLevel spawn call). */
    public void fireShot(ServerLevel level, PitchOrientedContraptionEntity entity) {
        AbstractBigCannonProjectile shell = makeShell(level, entity);
        level.m_7967_(shell);
    }

    /** Mortar fire: the same shell, spawned through the Level spawn call. */
    public void fireShotFromMortar(ServerLevel level, PitchOrientedContraptionEntity entity) {
        AbstractBigCannonProjectile shell = makeShell(level, entity);
        Level world = level;
        world.m_7967_(shell);
    }

    private AbstractBigCannonProjectile makeShell(ServerLevel level, PitchOrientedContraptionEntity entity) {
        AbstractBigCannonProjectile shell = new AbstractBigCannonProjectile(CBCEntityTypes.SHOT, level);
        BlockPos pos = entity.m_20183_();
        shell.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
        lastShot = shell;
        return shell;
    }
}
