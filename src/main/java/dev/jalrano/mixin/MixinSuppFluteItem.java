package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.mehvahdjukaar.supplementaries.common.items.FluteItem;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * S05 — Flute (Supplementaries). The flute's {@code use} teleports each pet to the player; a pet
 * standing in a claim that the player's position may not edit stays where it is.
 */
@Mixin(value = FluteItem.class, remap = false)
public abstract class MixinSuppFluteItem {

    @Redirect(method = "m_7203_", remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_20984_(DDDZ)Z", remap = false))
    private boolean jalrano$gateTeleport(final LivingEntity pet, final double x, final double y, final double z,
                                        final boolean showParticles) {
        final BlockPos flute = BlockPos.m_274561_(x, y, z);
        if (CreateGuard.shouldBlockSuppFlute(pet.m_9236_(), flute, pet.m_20183_())) {
            JalraNo.LOG.debug("[jalrano/S05] flute at {} may not call the pet at {}", flute, pet.m_20183_());
            return false;
        }
        return pet.m_20984_(x, y, z, showParticles);
    }
}
