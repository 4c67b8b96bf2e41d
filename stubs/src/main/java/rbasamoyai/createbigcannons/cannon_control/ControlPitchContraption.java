// Stand-in for Create Big Cannons: something that aims a mounted cannon (mount block or carriage).
package rbasamoyai.createbigcannons.cannon_control;

import net.minecraft.core.BlockPos;

public interface ControlPitchContraption {

    /** A controller that is a block (the cannon mount). */
    interface Block extends ControlPitchContraption {
        BlockPos getControllerBlockPos();
    }
}
