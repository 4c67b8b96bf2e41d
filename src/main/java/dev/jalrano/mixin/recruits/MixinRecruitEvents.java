/*
 * Replaces the answers of Recruits' static team-relation checks with answers from RecruitsCompat.
 * Each injection runs at the head of its target and sets a return value on a cancellable callback,
 * so Recruits' own method body is skipped whenever an answer is set. The two harm checks leave the
 * original running only when either entity is null. Otherwise both of them ask the same
 * RecruitsCompat.canHarmTeam with the m_5647_() result of each entity.
 */
package dev.jalrano.mixin.recruits;

import com.talhanation.recruits.RecruitEvents;

import dev.jalrano.compat.recruits.RecruitsCompat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Team;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes Recruits' own team relation checks (ally / enemy / neutral / harm)
 * through {@link RecruitsCompat}.
 *
 * `require = 0` keeps the mod loading if the recruits methods are missing.
 */
@Mixin(value = RecruitEvents.class, remap = false)
public class MixinRecruitEvents {

  @Inject(method = "isAlly", at = @At("HEAD"), cancellable = true, require = 0)
  private static void jalrano$isAlly(Team t1, Team t2, CallbackInfoReturnable<Boolean> cir) {
    // Setting the return value cancels the call, so Recruits' ally logic never runs for any pair
    // of teams, null teams included.
    cir.setReturnValue(RecruitsCompat.isAlly(t1, t2));
  }

  @Inject(method = "isEnemy", at = @At("HEAD"), cancellable = true, require = 0)
  private static void jalrano$isEnemy(Team t1, Team t2, CallbackInfoReturnable<Boolean> cir) {
    cir.setReturnValue(RecruitsCompat.isEnemy(t1, t2));
  }

  @Inject(method = "isNeutral", at = @At("HEAD"), cancellable = true, require = 0)
  private static void jalrano$isNeutral(Team t1, Team t2, CallbackInfoReturnable<Boolean> cir) {
    cir.setReturnValue(RecruitsCompat.isNeutral(t1, t2));
  }

  @Inject(method = "canHarmTeam", at = @At("HEAD"), cancellable = true, require = 0)
  private static void jalrano$canHarmTeam(LivingEntity attacker, LivingEntity target,
                                         CallbackInfoReturnable<Boolean> cir) {
    // If either entity is null, cir is left untouched and Recruits' original method decides.
    if (attacker == null || target == null) return;
    cir.setReturnValue(RecruitsCompat.canHarmTeam(attacker.m_5647_(), target.m_5647_()));
  }

  @Inject(method = "canHarmTeamNoFriendlyFire", at = @At("HEAD"), cancellable = true, require = 0)
  private static void jalrano$canHarmTeamNoFF(LivingEntity attacker, LivingEntity target,
                                             CallbackInfoReturnable<Boolean> cir) {
    if (attacker == null || target == null) return;
    // This is the same call as the plain harm check, so both harm checks agree for any pair of
    // non-null entities.
    cir.setReturnValue(RecruitsCompat.canHarmTeam(attacker.m_5647_(), target.m_5647_()));
  }
}
