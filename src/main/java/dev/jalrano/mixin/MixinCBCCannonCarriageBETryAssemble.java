/*
 * Hands ownership from a cannon carriage block to the carriage entity it assembles into. The hook
 * runs after tryAssemble finishes and reads the owner stored on the block entity by the owner
 * mixin. It then copies that owner to one unowned carriage entity inside a small box around the
 * block. Ownership therefore survives the switch from block to entity.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.JalranoCannonOwner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageEntity;

@Mixin(value = CannonCarriageBlockEntity.class, remap = false)
public abstract class MixinCBCCannonCarriageBETryAssemble {

    // Hands the block entity's owner to the first unowned carriage entity next to it.
    @Inject(method = "tryAssemble", at = @At("TAIL"), remap = false, require = 0)
    private void jalrano$transferOwnerToEntity(CallbackInfo ci) {
        // The owner interface is reached through a cast via Object, because the compiler cannot
        // see that mixins have added it to the class.
        CannonCarriageBlockEntity self = (CannonCarriageBlockEntity) (Object) this;
        if (!(self instanceof JalranoCannonOwner)) return;
        JalranoCannonOwner beOwner = (JalranoCannonOwner) self;
        // When the block has no player and no team, there is nothing to hand over, and an unowned
        // block never overwrites anything.
        if (beOwner.jalrano$getOwnerTeam() == null && beOwner.jalrano$getOwnerPlayer() == null) return;
        if (self.m_58904_() == null) return;

        BlockPos pos = self.m_58899_();
        // The box spans from one block below to two above on each axis, which is the 3x3x3 cube
        // around pos. For example, pos (10, 64, -5) gives corners (9, 63, -6) and (12, 66, -3).
        AABB box = new AABB(pos.m_123341_() - 1, pos.m_123342_() - 1, pos.m_123343_() - 1,
                pos.m_123341_() + 2, pos.m_123342_() + 2, pos.m_123343_() + 2);
        for (CannonCarriageEntity carriage : self.m_58904_().m_45976_(CannonCarriageEntity.class, box)) {
            if (!(carriage instanceof JalranoCannonOwner)) continue;
            JalranoCannonOwner entOwner = (JalranoCannonOwner) carriage;
            // Entities that already have an owner are skipped, and the loop breaks after the first
            // match. At most one carriage is claimed per assembly.
            if (entOwner.jalrano$getOwnerTeam() == null && entOwner.jalrano$getOwnerPlayer() == null) {
                entOwner.jalrano$setOwner(beOwner.jalrano$getOwnerPlayer(), beOwner.jalrano$getOwnerTeam());
                break;
            }
        }
    }
}
