package dev.jalrano.protect;

import dev.jalrano.config.JalranoConfig;
import dev.jalrano.registry.JalranoEffects;
import dev.jalrano.war.WarState;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarTrace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Siege penalty for attackers (while mining, and while standing): Mining Fatigue amplifier from config
 * (siege-fatigue marker effect + {@link PlayerEvent.BreakSpeed} multiply). Refreshes every 5 ticks while eligible.
 *
 * <p>Break speed is divided by {@code (1 + amplifier)} while the marker is present.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class MiningFatiguePenalty {

    /**
     * Two ticks: the marker only has to outlive the break-speed query that applied it, because
     * every later query while still eligible renews it.
     */
    private static final int MINING_DURATION_TICKS = 2;
    /**
     * Twenty ticks is four PRE_APPLY_INTERVAL cycles, so the standing marker never runs out
     * between refreshes while the player stays eligible.
     */
    private static final int PRE_APPLY_DURATION_TICKS = 20;
    private static final int PRE_APPLY_INTERVAL = 5;
    private static final long TRACE_GAP_TICKS = 20L;

    /**
     * Last marker application tick per player. It is overwritten on every application, not only
     * when a trace line is written.
     */
    private static final Map<UUID, Long> LAST_APPLY_TICK = new ConcurrentHashMap<>();
    /** Throttle for the multiplier trace, keyed by side and player. */
    private static final Map<String, Long> LAST_MULT_TRACE = new ConcurrentHashMap<>();

    private MiningFatiguePenalty() {}

    /**
     * Scales break speed while the siege-fatigue marker is present. Runs on both sides, so the client
     * animation matches the server.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // LOWEST runs after the HIGHEST server listener on the same event, so on the server a
        // marker applied there is already visible here.
        Player player = event.getEntity();
        if (player == null) return;
        MobEffect marker = JalranoEffects.SIEGE_FATIGUE.get();
        MobEffectInstance inst = player.m_21124_(marker);
        if (inst == null) return;

        // The divisor comes from the config, not from the marker's stored amplifier. Example:
        // amplifier 3 gives 1/(1+3) = 0.25, so speed 8.0 becomes 2.0.
        int amplifier = JalranoConfig.SERVER.attackerMiningFatigueAmplifier.get();
        // Zero or negative turns the penalty off. Without this check, -1 would make the divisor
        // zero.
        if (amplifier <= 0) return;

        float multiplier = 1.0f / (1.0f + amplifier);
        float before = event.getNewSpeed();
        float after = before * multiplier;
        event.setNewSpeed(after);
        traceMultiplier(player, amplifier, multiplier, before, after);
    }

    /**
     * <b>Server-side</b> path: applies the siege-fatigue marker when the player resolves as an
     * attacker at the mined position during a combat-phase war. The marker is kept alive a couple of
     * ticks so the {@link #onBreakSpeed} listener can scale the speed.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakSpeedServer(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null) return;
        Level level = player.m_9236_();
        // Only the server applies the marker. The client sees it through the normal effect sync.
        if (level == null || level.m_5776_()) return;
        // This cheap global check comes before role resolution, which would otherwise run on every
        // break-speed query.
        if (!anyCombatWar(level)) return;

        int amplifier = JalranoConfig.SERVER.attackerMiningFatigueAmplifier.get();
        if (amplifier <= 0) return;

        // With no position there is no block to resolve a role against, so no marker is applied.
        BlockPos pos = event.getPosition().orElse(null);
        if (pos == null) return;
        CombatantRole.Result role = CombatantRole.resolve(level, player, pos);
        if (role.side() != CombatantRole.Side.ATTACKER) return;

        // Short-lived marker, renewed on every break-speed query while eligible.
        applyMarker(player, amplifier, MINING_DURATION_TICKS);
        traceStart(player, pos, amplifier, "mine");
    }

    /**
     * Stationary fatigue: while a combat-phase war is active, re-apply the marker every {@code
     * PRE_APPLY_INTERVAL} ticks so the attacker is already fatigued before any block is broken.
     * Duration is longer so it survives the 5-tick refresh cadence.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so this runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Only one tick in every PRE_APPLY_INTERVAL does any work.
        if (server.m_129921_() % PRE_APPLY_INTERVAL != 0) return;

        int amplifier = JalranoConfig.SERVER.attackerMiningFatigueAmplifier.get();
        if (amplifier <= 0) return;

        // Gate: only do the per-player work if *some* war is in a combat phase. This keeps the tick
        // free when wars are globally idle (peacetime).
        boolean anyCombat = false;
        for (ActiveWar w : WarState.get(server).getActiveWars()) {
            if (w.getPhase().isCombatPhase()) { anyCombat = true; break; }
        }
        if (!anyCombat) return;

        // The role is resolved at the player's own feet, so an attacker standing in the contested
        // area is fatigued before any block is broken.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Level lvl = sp.m_9236_();
            if (lvl == null) continue;
            BlockPos feet = sp.m_20183_();
            CombatantRole.Result role = CombatantRole.resolve(lvl, sp, feet);
            if (role.side() != CombatantRole.Side.ATTACKER) continue;
            applyMarker(sp, amplifier, PRE_APPLY_DURATION_TICKS);
            traceStart(sp, feet, amplifier, "stand");
        }
    }

    private static boolean anyCombatWar(Level level) {
        MinecraftServer server = level.m_7654_();
        if (server == null) return false;
        for (ActiveWar w : WarState.get(server).getActiveWars()) {
            if (w.getPhase().isCombatPhase()) return true;
        }
        return false;
    }

    private static void applyMarker(Player player, int amplifier, int duration) {
        // Clamped to 0..127 for the effect instance, so a config value of 200 stores 127.
        // onBreakSpeed still divides by the raw config value.
        int safeAmp = Math.min(Math.max(amplifier, 0), 127);
        // The marker shows no particles but does show an icon.
        player.m_7292_(new MobEffectInstance(
                JalranoEffects.SIEGE_FATIGUE.get(),
                duration,
                safeAmp,
                false,
                false,
                true
        ));
    }

    /** Logs the break-speed multiplier with side tag (throttled per side and player). */
    private static void traceMultiplier(Player player, int amplifier, float multiplier, float before, float after) {
        if (!WarTrace.isEnabled()) return;
        // A missing level counts as client side.
        boolean clientSide = player.m_9236_() == null || player.m_9236_().m_5776_();
        // Client and server use separate keys, so when both run in one process their traces don't
        // throttle each other.
        String key = (clientSide ? "C:" : "S:") + player.m_20148_();
        long now = player.m_9236_() != null ? player.m_9236_().m_46467_() : 0L;
        Long prev = LAST_MULT_TRACE.get(key);
        // This allows at most one line per key every TRACE_GAP_TICKS. A gap of exactly 20 ticks
        // logs again.
        if (prev != null && now - prev < TRACE_GAP_TICKS) return;
        LAST_MULT_TRACE.put(key, now);
        WarTrace.log("mining", "multiplier side={} player={} amp={} mult={} before={} after={}",
                clientSide ? "CLIENT" : "SERVER",
                player.m_7755_().getString(),
                amplifier, multiplier, before, after);
    }

    /** Logs server-side application of the siege-fatigue marker (throttled per player). */
    private static void traceStart(
            Player player, BlockPos pos, int amplifier, String reason) {
        UUID id = player.m_20148_();
        long now = player.m_9236_().m_46467_();
        // The gap is measured from the previous application, not the previous log. Refreshes every
        // 5 ticks never exceed 20, so only the first application after a pause of more than 20
        // ticks is logged.
        Long prev = LAST_APPLY_TICK.put(id, now);
        if (prev == null || now - prev > TRACE_GAP_TICKS) {
            WarTrace.log("mining", "siege-fatigue START player={} pos={} amplifier={} via={}",
                    player.m_7755_().getString(), pos, amplifier, reason);
        }
    }
}
