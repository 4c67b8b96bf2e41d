/*
 * Lets WarBypass override FTB Chunks claim protection. When the bypass allows the actor at the
 * position, shouldPreventInteraction returns false before any of its own checks run.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.WarBypass;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbchunks.data.ClaimedChunkManagerImpl;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 战争豁免：{@link WarBypass#allowsInteraction} 允许时，FTB Chunks 不阻止该交互。
 */
@Mixin(value = ClaimedChunkManagerImpl.class, remap = false)
public abstract class MixinClaimedChunkManagerImpl {

    /**
     * 在 {@code shouldPreventInteraction} 开头注入；战争豁免成立时直接返回 false（不阻止）。
     */
    @Inject(
            method = "shouldPreventInteraction(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/core/BlockPos;Ldev/ftb/mods/ftbchunks/api/Protection;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void jalrano$warBypass(
            @Nullable final Entity actor,
            final InteractionHand hand,
            final BlockPos pos,
            final Protection protection,
            @Nullable final Entity targetEntity,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        // Only a positive bypass changes anything; otherwise FTB Chunks' own check runs in full.
        // The hand, protection type and target entity are not consulted here. Setting the return
        // value also cancels the rest of the method.
        if (WarBypass.allowsInteraction(actor, pos)) {
            cir.setReturnValue(false);
        }
    }
}
