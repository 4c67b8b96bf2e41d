/*
 * Brackets each ServerLevel.tickBlock call with FireSpreadGuard calls, so the guard knows which
 * block position is being ticked while the tick runs.
 */
package dev.jalrano.mixin;

import dev.jalrano.protect.FireSpreadGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * L03 FireSpreadGuard 接入注入点。
 *
 * <p>注入到 {@link ServerLevel} 的 {@code tickBlock}，在开头与返回时通知
 * {@link FireSpreadGuard} 当前正在 tick 的方块坐标。本 Mixin 只做委托。
 */
@Mixin(ServerLevel.class)
public abstract class MixinServerLevelTickBlock {

    @Inject(method = "tickBlock", at = @At("HEAD"))
    private void jalrano$enterTick(final BlockPos pos, final Block block, final CallbackInfo ci) {
        // 每次进入先清栈，再记录当前坐标
        FireSpreadGuard.resetTickStack();
        // Resetting before entering keeps any leftover entry from an earlier tick from stacking
        // under this one.
        FireSpreadGuard.enterTick(pos);
    }

    @Inject(method = "tickBlock", at = @At("RETURN"))
    private void jalrano$leaveTick(final BlockPos pos, final Block block, final CallbackInfo ci) {
        FireSpreadGuard.leaveTick();
    }
}
