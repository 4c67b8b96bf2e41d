/*
 * Decides whether a player's block placement stands during a war. It runs at lowest priority and
 * also receives canceled events, so it can cancel or uncancel. CombatantRole.resolve picks the
 * path: non-combatants are only traced. Attackers pass only when the allow list is non-empty and
 * matches. Defenders are refused in a phase that restricts rebuilding, then by the deny list, then
 * by a cooldown per player unless the bypass list matches. Each denial cancels once and messages
 * the player, and each accepted placement clears earlier cancellations. The three matchers are
 * rebuilt from server config whenever the configured list object changes.
 */
package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.PatternMatcher;
import dev.jalrano.war.lifecycle.WarTrace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Combat place gates.
 *
 * <ul>
 *   <li><b>P01 attacker allowlist</b> -- attackers may only place blocks matching
 *       {@code attackerPlaceAllowPatterns}.</li>
 *   <li><b>P02 defender deny + per-UUID cooldown</b> -- defenders cannot place
 *       anything while the war phase restricts rebuilding, nor blocks matching
 *       {@code defenderPlaceDenyPatterns}. Other defender placements pass, but
 *       rate-limited to one per {@code defenderPlaceCooldownSeconds} unless
 *       they match {@code defenderPlaceCooldownBypassPatterns}.</li>
 * </ul>
 *
 * Non-combatants pass through untouched.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class CombatPlaceGuard {

  private CombatPlaceGuard() {}

  /** Cooldown ledger keyed by player UUID. */
  private static final Map<UUID, Long> lastDefenderPlaceMs = new HashMap<>();

  // Compiled PatternMatchers, recompiled when the config list instance changes.
  private static List<? extends String> attackerSrc;
  /**
   * The source fields start null, so the first accessor call compiles from the config list.
   */
  private static PatternMatcher attackerMatcher = PatternMatcher.compile(List.of());
  private static List<? extends String> defenderSrc;
  private static PatternMatcher defenderMatcher = PatternMatcher.compile(List.of());
  private static List<? extends String> defenderBypassSrc;
  private static PatternMatcher defenderBypassMatcher = PatternMatcher.compile(List.of());

  @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
  public static void onPlace(BlockEvent.EntityPlaceEvent event) {
    if (event.getLevel().m_5776_()) return;
    // Placements by non-player entities pass unchanged.
    if (!(event.getEntity() instanceof Player player)) return;

    Level lvl = (Level) event.getLevel();
    CombatantRole.Result role = CombatantRole.resolve(lvl, player, event.getPos());
    if (!role.isCombatant()) {
      WarTrace.log("place", "non-combatant player={} pos={} canceled={}",
          player.m_7755_().getString(), event.getPos(), event.isCanceled());
      return;
    }

    if (role.side() == CombatantRole.Side.ATTACKER) {
      PatternMatcher allow = attackerMatcher();
      // An empty allow list matches nothing, so every attacker placement is then refused, not
      // allowed.
      boolean allowed = !allow.isEmpty()
          && allow.matchesBlock(event.getPlacedBlock());
      WarTrace.log("place", "ATTACKER player={} block={} pos={} allowEmpty={} allowed={} canceled={}",
          player.m_7755_().getString(), blockId(event), event.getPos(),
          allow.isEmpty(), allowed, event.isCanceled());
      if (allowed) {
        // Allowed: clear any earlier cancellation.
        if (event.isCanceled()) {
          event.setCanceled(false);
          JalraNo.LOG.debug("[jalrano/P01] attacker place uncanceled id={} pos={}",
              blockId(event), event.getPos());
        }
        return;
      }
      // Deny.
      if (!event.isCanceled()) {
        event.setCanceled(true);
        deny(player, "[jalrano] attackers can only place approved blocks here");
        JalraNo.LOG.debug("[jalrano/P01] attacker place denied id={} pos={}",
            blockId(event), event.getPos());
      }
      return;
    }

    // Defender branch -- restricted phase denies all, then deny-list, then cooldown bypass.
    if (role.war() != null && role.war().getPhase().restrictsDefenderRebuild()) {
      // The restricted phase refuses every defender placement before the deny list and the
      // cooldown are consulted.
      if (!event.isCanceled()) {
        event.setCanceled(true);
        deny(player, "[jalrano] you cannot rebuild during pillage");
        JalraNo.LOG.debug("[jalrano/PIL] defender place denied during PILLAGE id={} pos={}",
            blockId(event), event.getPos());
      }
      return;
    }

    PatternMatcher deny = defenderMatcher();
    // An empty deny list matches nothing, so defenders fall through to the cooldown check.
    boolean denyMatch = !deny.isEmpty()
        && deny.matchesBlock(event.getPlacedBlock());
    WarTrace.log("place", "DEFENDER player={} block={} pos={} denyMatch={} canceled={}",
        player.m_7755_().getString(), blockId(event), event.getPos(),
        denyMatch, event.isCanceled());
    if (denyMatch) {
      if (!event.isCanceled()) {
        event.setCanceled(true);
        deny(player, "[jalrano] defenders cannot place that block during war");
        JalraNo.LOG.debug("[jalrano/P02] defender place denied id={} pos={}",
            blockId(event), event.getPos());
      }
      return;
    }

    // Defender allow + maybe cooldown. Blocks matching the bypass patterns
    // skip the cooldown.
    PatternMatcher bypass = defenderBypassMatcher();
    boolean bypassMatch = !bypass.isEmpty()
        && bypass.matchesBlock(event.getPlacedBlock());
    if (bypassMatch) {
      WarTrace.log("place", "DEFENDER bypass player={} block={} pos={}",
          player.m_7755_().getString(), blockId(event), event.getPos());
    } else {
      // A cooldown of zero or less turns the limit off, and non-ServerPlayer placers are never
      // rate-limited.
      int cooldown = JalranoConfig.SERVER.defenderPlaceCooldownSeconds.get();
      if (cooldown > 0 && player instanceof ServerPlayer sp) {
        long now = System.currentTimeMillis();
        Long last = lastDefenderPlaceMs.get(sp.m_20148_());
        long thresholdMs = cooldown * 1000L;
        if (last != null && now - last < thresholdMs) {
          // Rounds the remaining time up to whole seconds. Example: cooldown 3 gives 3000 ms; with
          // the last place 1200 ms ago, (3000 − 1200 + 999) / 1000 = 2 s.
          long remainSec = (thresholdMs - (now - last) + 999L) / 1000L;
          WarTrace.log("place", "DEFENDER cooldown player={} remainSec={}",
              player.m_7755_().getString(), remainSec);
          if (!event.isCanceled()) {
            event.setCanceled(true);
            deny(player, "[jalrano] place cooldown: " + remainSec + "s");
          }
          // A refused placement does not update the timestamp, so the window still counts from the
          // last accepted placement.
          return;
        }
        // Only accepted placements that went through the cooldown check are recorded; bypassed
        // blocks leave the ledger unchanged.
        lastDefenderPlaceMs.put(sp.m_20148_(), now);
      }
    }
    // Allowed defender place: clear any cancellation.
    if (event.isCanceled()) {
      event.setCanceled(false);
      JalraNo.LOG.debug("[jalrano/P02] defender place uncanceled id={} pos={}",
          blockId(event), event.getPos());
    }
  }

  /** Placed-block registry id, or "?" when it cannot be resolved. */
  private static String blockId(BlockEvent.EntityPlaceEvent event) {
    try {
      // A missing registry key or any other failure gives "?"; the id is only used in log lines.
      return ForgeRegistries.BLOCKS.getKey(event.getPlacedBlock().m_60734_()).toString();
    } catch (Throwable t) {
      return "?";
    }
  }

  /** Red action-bar message to the player. */
  private static void deny(Player player, String message) {
    // Placers that are not ServerPlayer get no message.
    if (player instanceof ServerPlayer sp) {
      sp.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.RED), true);
    }
  }

  private static synchronized PatternMatcher attackerMatcher() {
    List<? extends String> cur =
        JalranoConfig.SERVER.attackerPlaceAllowPatterns.get();
    // This compares by identity: a new list object triggers a recompile even with equal contents,
    // while the same instance counts as unchanged.
    if (cur != attackerSrc) {
      attackerSrc = cur;
      attackerMatcher = PatternMatcher.compile(cur);
    }
    return attackerMatcher;
  }

  private static synchronized PatternMatcher defenderMatcher() {
    List<? extends String> cur =
        JalranoConfig.SERVER.defenderPlaceDenyPatterns.get();
    if (cur != defenderSrc) {
      defenderSrc = cur;
      defenderMatcher = PatternMatcher.compile(cur);
    }
    return defenderMatcher;
  }

  private static synchronized PatternMatcher defenderBypassMatcher() {
    List<? extends String> cur =
        JalranoConfig.SERVER.defenderPlaceCooldownBypassPatterns.get();
    if (cur != defenderBypassSrc) {
      defenderBypassSrc = cur;
      defenderBypassMatcher = PatternMatcher.compile(cur);
    }
    return defenderBypassMatcher;
  }
}
