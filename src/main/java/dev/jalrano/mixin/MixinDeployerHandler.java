package dev.jalrano.mixin;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.kinetics.deployer.DeployerHandler;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * C03 — Create deployer. {@code DeployerHandler.activate} does nothing when the clicked position lies
 * in a claim the deployer may not edit; the deployer's own position is {@code vec}, its centre.
 */
@Mixin(value = DeployerHandler.class, remap = false)
public abstract class MixinDeployerHandler {

    @Inject(method = "activate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jalrano$gateActivate(final DeployerFakePlayer player, final Vec3 vec,
                                             final BlockPos clickedPos, final Vec3 extensionVector,
                                             final DeployerBlockEntity.Mode mode, final CallbackInfo ci) {
        final BlockPos deployer = BlockPos.m_274446_(vec);
        if (CreateGuard.shouldBlockDeployer(player.m_9236_(), deployer, clickedPos)) {
            JalraNo.LOG.debug("[jalrano/C03] deployer at {} may not act on {}", deployer, clickedPos);
            ci.cancel();
        }
    }
}
