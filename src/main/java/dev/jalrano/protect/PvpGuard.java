/*
 * Decides on the server whether player hits on players, melee swings at hanging entities and
 * projectile hits on hanging entities go through. It combines the FTB Chunks claim at the target's
 * position, the FTB Teams ids of the actor, victim and claim, and the WarPermissions verdicts.
 * Each listener computes its war verdict first, then branches on whether the event arrives already
 * blocked: a blocked event is only ever reopened, and an open event is only ever blocked. Team ids
 * come from the shared teamIdOf lookup, and the damaging player comes from resolvePlayer.
 */
package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;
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
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Cancels PvP (player-damages-player) inside a claimed chunk unless the claim allows PvP or war
 * permissions allow the pairing. During PILLAGE, defender hits on attackers are cancelled anywhere.
 *
 * <p>Also guards hanging entities (swings and projectile hits) in foreign claims; team members,
 * allies and war-permitted actors pass.
 *
 * <p>All listeners run at {@link EventPriority#LOWEST} and receive cancelled events, so a cancel by
 * another listener is undone when war permissions allow the action.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class PvpGuard {

    private PvpGuard() {}

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only player victims are handled here; damage to any other living entity is left to other
        // listeners.
        if (!(event.getEntity() instanceof Player target)) return;
        Level level = target.m_9236_();
        if (level.m_5776_()) return;
        Player attacker = resolvePlayer(event.getSource());
        // Self-inflicted damage, such as a player hit by their own arrow, resolves the attacker to
        // the victim and is never blocked or reopened.
        if (attacker == null || attacker == target) return;

        ClaimedChunk claim = ClaimGuard.claimAt(level, target.m_20183_());
        // G08 — ask WarPermissions even if claim==null.
        UUID actorTeam  = teamIdOf(attacker.m_20148_());
        UUID victimTeam = teamIdOf(target.m_20148_());
        UUID claimTeam  = claim == null ? null : WarPermissions.teamIdOf(claim.getTeamData());
        // Both war verdicts are computed before the event state is checked, so the blocked and
        // open branches decide from the same inputs; a player without a team yields a null id,
        // which is passed to WarPermissions as is.
        boolean warAllows = WarPermissions.allowsPvp(level, actorTeam, victimTeam, claimTeam);

        // PIL — pillage exception: the defender may not hit the attacker, claim or no claim.
        boolean pillageBars = WarPermissions.pillageBlocksDefenderAttack(
                level.m_7654_(), actorTeam, victimTeam);

        // Example: another listener cancels a hit inside a no-PvP claim during a war that allows
        // the pairing; this listener runs last and reopens the hit, unless the pillage rule bars
        // it.
        if (event.isCanceled()) {
            // Already cancelled by another listener: uncancel only if war permits and PILLAGE
            // does not bar the hit.
            if (pillageBars) return;                  // already canceled, nothing to do
            if (warAllows) {
                event.setCanceled(false);
                WarTrace.log("pvp", "uncancel hurt attacker={} victim={} claimTeam={} (war permits)",
                        attacker.m_7755_().getString(),
                        target.m_7755_().getString(),
                        WarTrace.idShort(claimTeam));
                JalraNo.LOG.debug("[jalrano/G08] uncancel PvP in claim {} -> {} via war perms",
                        attacker.m_7755_().getString(), target.m_7755_().getString());
            }
            return;
        }

        // PILLAGE cancels even when `claim == null` (wilderness).
        if (pillageBars) {
            event.setCanceled(true);
            WarTrace.log("pvp", "PILLAGE bar attacker={} victim={} actorTeam={} victimTeam={}",
                    attacker.m_7755_().getString(),
                    target.m_7755_().getString(),
                    WarTrace.idShort(actorTeam),
                    WarTrace.idShort(victimTeam));
            JalraNo.LOG.debug("[jalrano/PIL] cancel defender->attacker hit during PILLAGE {} -> {}",
                    attacker.m_7755_().getString(), target.m_7755_().getString());
            return;
        }

        if (claim == null) return;

        // A claim whose team enables PvP lets every hit through, whatever the war state.
        if (claim.getTeamData().allowPVP()) return;

        // Verbose trace of the decision.
        WarTrace.log("pvp", "hurt attacker={} victim={} actorTeam={} victimTeam={} claimTeam={} warAllows={}",
                attacker.m_7755_().getString(),
                target.m_7755_().getString(),
                WarTrace.idShort(actorTeam),
                WarTrace.idShort(victimTeam),
                WarTrace.idShort(claimTeam),
                warAllows);

        // War permits the hit: leave it alone.
        if (warAllows) return;

        event.setCanceled(true);
        JalraNo.LOG.debug("[jalrano/G08] cancel PvP damage in no-PvP claim {} -> {}",
                attacker.m_7755_().getString(), target.m_7755_().getString());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onAttackEntity(AttackEntityEvent event) {
        // Only melee swings at hanging entities are handled, and the claim is looked up at the
        // hanging entity's own position.
        if (!(event.getTarget() instanceof HangingEntity hanging)) return;
        Player player = event.getEntity();
        Level level = player.m_9236_();
        if (level.m_5776_()) return;

        ClaimedChunk claim = ClaimGuard.claimAt(level, hanging.m_31748_());
        if (claim == null) return;

        UUID claimTeam = WarPermissions.teamIdOf(claim.getTeamData());
        boolean warAllows = WarPermissions.allowsHostileEdit(level, teamIdOf(player.m_20148_()), claimTeam);

        // Unlike the hurt handler, there is no pillage check here, so a blocked swing is reopened
        // whenever the war verdict allows hostile edits.
        if (event.isCanceled()) {
            // Already cancelled: undo it if war perms permit.
            if (warAllows) {
                event.setCanceled(false);
                WarTrace.log("pvp", "uncancel hanging swing by {} (war permits)",
                        player.m_7755_().getString());
                JalraNo.LOG.debug("[jalrano/G09] uncancel hanging swing by {} via war perms",
                        player.m_7755_().getString());
            }
            return;
        }

        // Members and allies of the claiming team are let through before the war verdict is
        // consulted.
        if (claim.getTeamData().isTeamMember(player.m_20148_())) return;
        if (claim.getTeamData().isAlly(player.m_20148_())) return;
        if (warAllows) return;

        event.setCanceled(true);
        JalraNo.LOG.debug("[jalrano/G09] cancel hanging swing by {} in foreign claim", player.m_7755_().getString());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult ehr)) return;
        if (!(ehr.m_82443_() instanceof HangingEntity hanging)) return;
        Projectile projectile = event.getProjectile();
        Level level = projectile.m_9236_();
        if (level.m_5776_()) return;

        ClaimedChunk claim = ClaimGuard.claimAt(level, hanging.m_31748_());
        if (claim == null) return;

        UUID claimTeam = WarPermissions.teamIdOf(claim.getTeamData());
        // A projectile whose owner is not a player gives a null actor team for the war check.
        UUID actorTeam = projectile.m_19749_() instanceof Player owner ? teamIdOf(owner.m_20148_()) : null;
        boolean warAllows = WarPermissions.allowsHostileEdit(level, actorTeam, claimTeam);

        // A hit counts as blocked either by cancellation or by SKIP_ENTITY, the form this listener
        // itself uses, so both are recognised and both are undone on the war path.
        boolean currentlyAllowed = !event.isCanceled()
                && event.getImpactResult() != ProjectileImpactEvent.ImpactResult.SKIP_ENTITY;
        if (!currentlyAllowed) {
            // Already cancelled or skipped. War override path: undo.
            if (warAllows) {
                event.setCanceled(false);
                event.setImpactResult(ProjectileImpactEvent.ImpactResult.DEFAULT);
                WarTrace.log("pvp", "uncancel projectile->hanging actor={} (war permits)",
                        WarTrace.idShort(actorTeam));
                JalraNo.LOG.debug("[jalrano/G09] uncancel projectile hit on hanging via war perms");
            }
            return;
        }

        // A projectile without a player owner cannot be a team member or ally, so only the war
        // verdict can let it hit the hanging entity.
        if (!(projectile.m_19749_() instanceof Player owner)) {
            if (warAllows) return;
            // SKIP_ENTITY lets the projectile continue as though the hanging entity was not hit,
            // instead of cancelling the whole impact event.
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            JalraNo.LOG.debug("[jalrano/G09] skip projectile hit on hanging in claim (no owner)");
            return;
        }
        if (claim.getTeamData().isTeamMember(owner.m_20148_())) return;
        if (claim.getTeamData().isAlly(owner.m_20148_())) return;
        if (warAllows) return;

        event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        JalraNo.LOG.debug("[jalrano/G09] skip projectile hit on hanging by {} in foreign claim", owner.m_7755_().getString());
    }

    @Nullable
    private static Player resolvePlayer(DamageSource source) {
        if (source == null) return null;
        Entity owner = source.m_7639_();
        if (owner instanceof Player p) return p;
        // Projectiles: the owner of the direct entity.
        Entity direct = source.m_7640_();
        if (direct instanceof Player p) return p;
        // This branch is checked after the causing entity, so a projectile whose damage source
        // already names a player owner never reaches it.
        if (direct instanceof net.minecraft.world.entity.projectile.Projectile proj
                && proj.m_19749_() instanceof Player p) return p;
        return null;
    }

    /** FTB Teams id for a player, or null if there is none or the lookup fails. */
    @Nullable
    private static UUID teamIdOf(UUID playerId) {
        // Any throwable from the FTB Teams lookup, not just an empty result, collapses to null, so
        // callers treat a failed lookup the same as a player with no team.
        if (playerId == null) return null;
        try {
            Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
            return t.map(Team::getId).orElse(null);
        } catch (Throwable ignored) { return null; }
    }
}
