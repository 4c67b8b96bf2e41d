// Stand-in for Create Big Cannons: the moving cannon entity, its cannon and the position of what controls it.
package rbasamoyai.createbigcannons.cannon_control.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;

public class PitchOrientedContraptionEntity extends Entity {
    private BlockPos controllerPos;
    private Contraption contraption;

    public PitchOrientedContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The entity of a cannon assembled by a mount block, which becomes its controller. */
    public static PitchOrientedContraptionEntity create(Level level, Contraption contraption,
                                                        ControlPitchContraption.Block block) {
        PitchOrientedContraptionEntity entity = CBCEntityTypes.PITCH_ORIENTED_CONTRAPTION.create(level);
        entity.contraption = contraption;
        entity.controllerPos = block.getControllerBlockPos();
        return entity;
    }

    public Contraption getContraption() {
        return contraption;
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
