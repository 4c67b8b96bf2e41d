// Stand-in for Create Big Cannons: the cannon mount block entity and its saved aim.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;

public class CannonMountBlockEntity extends BlockEntity implements ControlPitchContraption {
    public float cannonYaw;
    public float cannonPitch;

    public CannonMountBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void write(CompoundTag tag, boolean clientPacket) {
        tag.m_128350_("CannonYaw", cannonYaw);
        tag.m_128350_("CannonPitch", cannonPitch);
    }

    public void read(CompoundTag tag, boolean clientPacket) {
        cannonYaw = tag.m_128457_("CannonYaw");
        cannonPitch = tag.m_128457_("CannonPitch");
    }
}
