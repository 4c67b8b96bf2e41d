package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.WarState;
import dev.jalrano.war.lifecycle.PatternMatcher;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Prevents player damage to non-player entities (animals, villagers, golems, armor stands, ...)
 * inside no-PvP claims while no war is active. Which groups are protected is config-gated, with
 * extra protected entity patterns and always-attackable bypass patterns.
 *
 * <p>Called from {@link LivingHurtEvent} at {@link EventPriority#LOWEST}. Team members, allies and
 * the entity's owner are never blocked.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class PeacetimeEntityGuard {

    private PeacetimeEntityGuard() {}

    /** Compiled config mirrors, rebuilt lazily whenever the config list instance changes. */
    private static PatternMatcher extraMatcher = PatternMatcher.compile(List.of());
    /**
     * The config list is compared by identity. Only a new list instance triggers recompilation.
     */
    private static List<? extends String> extraSrc;

    /** Always-attackable patterns — never blocked even in a no-PvP claim during peacetime. */
    private static PatternMatcher bypassMatcher = PatternMatcher.compile(List.of());
    private static List<? extends String> bypassSrc;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled()) return;
        // Peacetime only: while a war is active this guard stays out of the way.
        if (WarState.isActiveCached()) return;

        LivingEntity target = event.getEntity();
        // Players already route through PvpGuard. Only the non-player branch is our concern.
        if (target instanceof Player) return;

        Level level = target.m_9236_();
        if (level.m_5776_()) return;

        Player attacker = resolvePlayer(event.getSource());
        // We only protect in response to a player; NPC-vs-NPC mob fights are vanilla.
        if (attacker == null) return;

        ClaimedChunk claim = ClaimGuard.claimAt(level, target.m_20183_());
        if (claim == null) return;

        // Claims that allow PvP give no peacetime entity protection.
        if (claim.getTeamData().allowPVP()) return;

        if (claim.getTeamData().isTeamMember(attacker.m_20148_())) return;
        if (claim.getTeamData().isAlly(attacker.m_20148_())) return;

        // Owned-by-attacker override: the attacker's own pet is theirs to hit regardless of the
        // claim's PvP toggle. Only the OwnableEntity contract is used.
        if (isOwner(target, attacker)) return;

        // Config bypass list wins before the protection rules — admins can always carve a hole.
        if (bypassMatcher().matchesEntity(target.m_6095_())) return;

        if (!shouldProtect(target)) return;

        event.setCanceled(true);
        JalraNo.LOG.debug("[jalrano/G10] cancel peacetime entity damage in no-PvP claim {} -> {} ({})",
                attacker.m_7755_().getString(),
                target.m_6095_().m_20675_(),
                target.getClass().getSimpleName());
    }

    private static boolean shouldProtect(LivingEntity target) {
        PatternMatcher extra = extraMatcher();
        // Extra patterns protect an entity regardless of any group toggle, including hostile mobs
        // when protectHostileMobs is off.
        if (extra.matchesEntity(target.m_6095_())) return true;

        JalranoConfig.Server cfg = JalranoConfig.SERVER;
        // Armor stands and recruits are checked before the Enemy test, so a recruit that is also
        // an Enemy follows protectRecruits.
        if (cfg.protectArmorStands.get() && target instanceof ArmorStand) return true;
        // Entities from the Recruits mod.
        if (cfg.protectRecruits.get() && isRecruit(target)) return true;
        // Enemies are decided only by protectHostileMobs. The passive toggle never applies to
        // them.
        if (target instanceof Enemy) return cfg.protectHostileMobs.get();
        // Anything past here needs protectPassiveMobs, and living entities outside the three
        // classes below stay unprotected.
        if (!cfg.protectPassiveMobs.get()) return false;
        // Broad passive group.
        if (target instanceof Animal) return true;
        if (target instanceof AbstractVillager) return true;
        if (target instanceof AbstractGolem) return true;
        return false;
    }

    /** Ties to the Recruits namespace so we never need a compile-time dependency. */
    private static boolean isRecruit(LivingEntity target) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // Only the registry namespace is compared. An unregistered type is never treated as a
        // recruit.
        return id != null && "recruits".equals(id.m_135827_());
    }

    private static boolean isOwner(LivingEntity target, Player attacker) {
        if (target instanceof OwnableEntity ownable) {
            UUID ownerId = ownable.m_21805_();
            return ownerId != null && ownerId.equals(attacker.m_20148_());
        }
        return false;
    }

    @Nullable
    private static Player resolvePlayer(DamageSource source) {
        if (source == null) return null;
        // The causing entity is checked first. The direct entity and a projectile's owner are only
        // fallbacks.
        Entity owner = source.m_7639_();
        if (owner instanceof Player p) return p;
        // Projectiles: the owner of the direct entity.
        Entity direct = source.m_7640_();
        if (direct instanceof Player p) return p;
        if (direct instanceof Projectile proj
                && proj.m_19749_() instanceof Player p) return p;
        return null;
    }

    /**
     * Synchronized because the static source and matcher fields are swapped together.
     */
    private static synchronized PatternMatcher extraMatcher() {
        List<? extends String> cur = JalranoConfig.SERVER.extraProtectedEntityPatterns.get();
        if (cur != extraSrc) {
            extraSrc = cur;
            extraMatcher = PatternMatcher.compile(cur);
        }
        return extraMatcher;
    }

    private static synchronized PatternMatcher bypassMatcher() {
        List<? extends String> cur = JalranoConfig.SERVER.alwaysAttackableEntityPatterns.get();
        if (cur != bypassSrc) {
            bypassSrc = cur;
            bypassMatcher = PatternMatcher.compile(cur);
        }
        return bypassMatcher;
    }
}
