// Stand-in for Create Big Cannons: the cannon mount block entity, its saved aim, and the cannon it assembles and fires.
package rbasamoyai.createbigcannons.cannon_control.cannon_mount;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public class CannonMountBlockEntity extends BlockEntity implements ControlPitchContraption.Block {
    public float cannonYaw;
    public float cannonPitch;
    private PitchOrientedContraptionEntity mountedContraption;

    public CannonMountBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public BlockPos getControllerBlockPos() {
        return m_58899_();
    }

    /**
     * Assembly power turned on: the cannon two blocks above (taken to stand there, as no cannon blocks
     * are stood in for) becomes a cannon entity that this mount controls. Fire power turned on with a
     * cannon assembled: the cannon fires.
     */
    public void onRedstoneUpdate(boolean assemblyPowered, boolean prevAssemblyPowered,
                                 boolean firePowered, boolean prevFirePowered, int firePower) {
        if (assemblyPowered && !prevAssemblyPowered) {
            BlockPos pos = m_58899_().m_5484_(Direction.UP, 2);
            mountedContraption = PitchOrientedContraptionEntity.create(m_58904_(), new MountedBigCannonContraption(), this);
            mountedContraption.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            m_58904_().m_7967_(mountedContraption);
        }
        if (mountedContraption != null && firePowered != prevFirePowered && firePower > 0
                && m_58904_() instanceof ServerLevel level) {
            ((MountedBigCannonContraption) mountedContraption.getContraption()).fireShot(level, mountedContraption);
        }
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
