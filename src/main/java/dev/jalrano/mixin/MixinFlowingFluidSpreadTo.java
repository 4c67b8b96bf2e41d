package dev.jalrano.mixin;

import dev.jalrano.protect.FluidSpreadGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FluidSpreadGuard hook: cancels {@code FlowingFluid.spreadTo} when the fluid would flow into a
 * claim it may not enter. The source is the target moved one step against the flow direction.
 */
@Mixin(FlowingFluid.class)
public abstract class MixinFlowingFluidSpreadTo {

    @Inject(method = "spreadTo", at = @At("HEAD"), cancellable = true)
    private void jalrano$gateSpread(final LevelAccessor level, final BlockPos pos, final BlockState state,
                                   final Direction direction, final FluidState fluid, final CallbackInfo ci) {
        if (!(level instanceof final Level world)) return;
        if (FluidSpreadGuard.shouldCancel(world, pos.m_121945_(direction.m_122424_()), pos)) ci.cancel();
    }
}
