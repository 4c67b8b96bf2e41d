/*
 * Clears the delayed-destroy flag at the start of each ServerPlayerGameMode tick while the player
 * has the siege fatigue effect, so the tick runs with the flag already false.
 */
package dev.jalrano.mixin;

import dev.jalrano.registry.JalranoEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 玩家带有攻城疲劳效果时，在 {@code ServerPlayerGameMode.tick} 开头取消延迟破坏方块状态。
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class MixinServerPlayerGameModeDelayedDestroy {

    @Shadow private boolean f_9253_;
    @Shadow @Final protected ServerPlayer f_9245_;

    @Inject(method = "tick", at = @At("HEAD"))
    private void jalrano$cancelDelayedDestroy(final CallbackInfo ci) {
        // This acts only when the flag is set and m_21124_ returns non-null for SIEGE_FATIGUE. In
        // all other cases the tick is untouched.
        if (!this.f_9253_) return;
        final ServerPlayer p = this.f_9245_;
        if (p == null) return;
        if (p.m_21124_(JalranoEffects.SIEGE_FATIGUE.get()) == null) return;
        this.f_9253_ = false;
    }
}
