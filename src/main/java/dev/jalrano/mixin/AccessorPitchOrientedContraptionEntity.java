/*
 * Exposes the private controller position of a pitch-oriented cannon contraption entity through a
 * generated accessor, so other code can read it without reflection.
 */
package dev.jalrano.mixin;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Reads the controller position of a pitch-oriented contraption entity.
 */
@Mixin(value = PitchOrientedContraptionEntity.class, remap = false)
public interface AccessorPitchOrientedContraptionEntity {

    /**
     * The value is nullable, so callers must handle an entity whose controller position has not
     * been set.
     */
    @Accessor("controllerPos")
    @Nullable
    BlockPos jalrano$getControllerPos();
}
