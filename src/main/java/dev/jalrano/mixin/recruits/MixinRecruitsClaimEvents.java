/*
 * Cancels six ClaimEvents handlers at their head so their bodies never run: server tick, block
 * break, block place, explosion, bucket fill and right-click block. Each injection only calls
 * ci.cancel() and does not touch the Forge event it received. Whether that event ends up canceled
 * is left to other listeners.
 */
package dev.jalrano.mixin.recruits;

import com.talhanation.recruits.ClaimEvents;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Disables Recruits' own claim handlers: server tick, block break/place,
 * explosions and bucket / block interaction. Other ClaimEvents handlers are
 * left intact.
 */
@Mixin(value = ClaimEvents.class, remap = false)
public class MixinRecruitsClaimEvents {

  // ---- server tick handler ----
  @Inject(method = "onServerTick", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noServerTick(TickEvent.ServerTickEvent event, CallbackInfo ci) {
    // This runs on every server tick, so none of the tick-driven work in ClaimEvents runs.
    ci.cancel();
  }

  // ---- block break ----
  @Inject(method = "onBlockBreakEvent", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noBlockBreak(BlockEvent.BreakEvent event, CallbackInfo ci) {
    // Only ClaimEvents' method is stopped; the BreakEvent itself stays as other listeners left it.
    ci.cancel();
  }

  // ---- block place ----
  @Inject(method = "onBlockPlaceEvent", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noBlockPlace(BlockEvent.EntityPlaceEvent event, CallbackInfo ci) {
    ci.cancel();
  }

  // ---- explosion ----
  @Inject(method = "onExplosion", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noExplosion(ExplosionEvent event, CallbackInfo ci) {
    // The explosion event passes on unchanged, so its outcome is left to other listeners.
    ci.cancel();
  }

  // ---- right-click handlers in ClaimEvents itself ----
  @Inject(method = "onBucketInteract", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noBucketInteract(FillBucketEvent event, CallbackInfo ci) {
    ci.cancel();
  }

  /**
   * Only the RightClickBlock handler is targeted; other PlayerInteractEvent variants are not
   * touched here.
   */
  @Inject(method = "onBlockInteract", at = @At("HEAD"), cancellable = true, require = 0)
  private void jalrano$noBlockInteract(
      PlayerInteractEvent.RightClickBlock event, CallbackInfo ci) {
    ci.cancel();
  }
}
