package dev.jalrano.protect;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.Nullable;

/**
 * W01 — Recruits may not damage a player of another team inside a claim that has PvP
 * disabled, unless a war allows it.
 *
 * <p>Melee and projectile attacks are both traced back to the {@link AbstractRecruitEntity}
 * through the {@link DamageSource}. The handler runs at {@code LOWEST} priority and cancels
 * the event when the damage is not allowed.
 *
 * <p>A recruit may always damage its own owner.
 */
public final class RecruitDamageGuard {
    private RecruitDamageGuard() {}

    /**
     * LOWEST priority lets this listener see what earlier listeners decided, and the check below
     * leaves their cancellations alone.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled()) return;
        // Only damage to players is guarded. Damage to other entities always passes.
        if (!(event.getEntity() instanceof Player target)) return;

        // Covers melee hits by the recruit and projectiles it fired. Damage with no recruit behind
        // it is never touched.
        AbstractRecruitEntity recruit = resolveRecruit(event.getSource());
        if (recruit == null) return;

        UUID ownerId = recruit.getOwnerUUID();
        // Recruits with no owner have no team to check, so their damage is never blocked.
        if (ownerId == null) return;

        Level level = target.m_9236_();
        if (level.m_5776_()) return;

        // A recruit hitting its own owner is never blocked.
        if (target.m_20148_().equals(ownerId)) return;

        // If the recruit's owner and the target belong to the same FTB team, never cancel.
        UUID attackerTeamId = teamIdOf(ownerId);
        UUID targetTeamId   = teamIdOf(target.m_20148_());
        if (sameTeam(attackerTeamId, targetTeamId)) return;

        // The claim is looked up at the target's position, not the recruit's, so a recruit
        // standing outside can still be blocked.
        ClaimedChunk claim = ClaimGuard.claimAt(level, target.m_20183_());
        if (claim == null) return; // wilderness

        if (claim.getTeamData().allowPVP()) return; // explicitly permitted

        // War-time override.
        if (WarPermissions.allowsPvp(level, attackerTeamId, targetTeamId,
                WarPermissions.teamIdOf(claim.getTeamData()))) return;

        // Reached only when every earlier check fails: foreign team, claimed chunk, PvP off in
        // that claim, and no war override.
        event.setCanceled(true);
        JalraNo.LOG.debug("[jalrano/W01] cancel recruit->player damage in no-PvP claim (owner {} target {})",
            ownerId, target.m_7755_().getString());
    }

    /**
     * R07 — block recruit projectiles from breaking item frames / paintings / leash knots
     * inside a claim the owner's team doesn't control. A {@link Projectile} hitting a
     * {@link HangingEntity} does not go through {@link LivingHurtEvent}, so the impact
     * itself is skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only entity hits on hanging entities matter here. Block hits and living targets are left
        // to other handlers.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        if (!(hit.m_82443_() instanceof HangingEntity hanging)) return;

        Projectile projectile = event.getProjectile();
        Level level = projectile.m_9236_();
        if (level.m_5776_()) return;

        // Only projectiles whose m_19749_() is a recruit are checked. Projectiles from players or
        // other mobs pass through this handler.
        if (!(projectile.m_19749_() instanceof AbstractRecruitEntity recruit)) return;
        UUID ownerId = recruit.getOwnerUUID();
        if (ownerId == null) return;

        // The claim is taken at the hanging entity's position, so the shooter's location plays no
        // part.
        ClaimedChunk claim = ClaimGuard.claimAt(level, hanging.m_31748_());
        if (claim == null) return; // wilderness — let it break

        UUID attackerTeamId = teamIdOf(ownerId);
        UUID claimTeamId    = WarPermissions.teamIdOf(claim.getTeamData());
        // A null attacker team never matches, so a teamless owner always falls through to the ally
        // and war checks.
        if (sameTeam(attackerTeamId, claimTeamId)) return;
        // Per-player allied override: an allied recruit owner may break decorations
        // inside the claim.
        if (claim.getTeamData().isAlly(ownerId)) return;

        if (WarPermissions.allowsHostileEdit(level, attackerTeamId, claimTeamId)) return;

        // Skips only this impact on the hanging entity. The projectile itself is not removed here.
        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        JalraNo.LOG.debug("[jalrano/W01] skip recruit projectile on hanging in foreign claim (owner {} claim {})",
            ownerId, claimTeamId);
    }

    /** Pull the {@link AbstractRecruitEntity} that the damage originated from: the direct
     *  entity, the causing entity, or the owner of a projectile that was the direct entity. */
    @Nullable
    private static AbstractRecruitEntity resolveRecruit(DamageSource source) {
        if (source == null) return null;

        // The direct entity is checked first, so a recruit that strikes in melee wins over any
        // causing entity.
        Entity direct = source.m_7640_();
        if (direct instanceof AbstractRecruitEntity directRecruit) return directRecruit;

        Entity owner = source.m_7639_();
        if (owner instanceof AbstractRecruitEntity ownerRecruit) return ownerRecruit;

        // Fallback for a projectile whose damage source does not name the recruit as the causing
        // entity.
        if (direct instanceof Projectile projectile
            && projectile.m_19749_() instanceof AbstractRecruitEntity projectileRecruit) {
            return projectileRecruit;
        }

        return null;
    }

    /** FTB team UUID for the given player, or {@code null} when no team is registered. */
    @Nullable
    private static UUID teamIdOf(UUID playerId) {
        if (playerId == null) return null;
        try {
            // Any failure in the team lookup, not only a missing team, counts as "no team".
            Optional<Team> team = FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
            return team.map(Team::getId).orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean sameTeam(@Nullable UUID a, @Nullable UUID b) {
        // Two nulls are not equal here, so "no team" never matches "no team".
        return a != null && a.equals(b);
    }
}
