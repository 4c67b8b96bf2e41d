// Stand-in for Create Big Cannons: the moving cannon entity and the position of what controls it.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public class PitchOrientedContraptionEntity extends Entity {
    private BlockPos controllerPos;

    public PitchOrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The mount block entity at controllerPos, else the vehicle (a carriage), else null. */
    public ControlPitchContraption getController() {
        if (controllerPos != null) {
            BlockEntity be = m_9236_().m_7702_(controllerPos);
            if (be instanceof ControlPitchContraption controller) return controller;
        }
        return m_20202_() instanceof ControlPitchContraption controller ? controller : null;
    }
}
