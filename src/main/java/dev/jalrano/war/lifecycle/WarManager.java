package dev.jalrano.war.lifecycle;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.WarState;
import dev.jalrano.war.snapshot.WarBaseline;
import dev.jalrano.war.snapshot.WarRepair;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Supervisor for active wars.
 *
 * <p>The manager is a {@code @Mod.EventBusSubscriber} singleton
 * that:
 * <ul>
 *   <li>Hosts the public API for declaring / querying / driving wars.</li>
 *   <li>Ticks every full second to decrement {@link WarPhase} timers and
 *       advance the state machine.</li>
 *   <li>Owns the lifecycle of {@link ActiveWar} objects held in {@link WarState}.</li>
 * </ul>
 *
 * <h3>Phase advancement</h3>
 * <pre>
 * PRE_WAR  → (timer expires) → ACTIVE
 * ACTIVE   → (timer expires) → PRE_REPAIR
 *          → (defender surrendered) → PILLAGE or PRE_REPAIR
 * PILLAGE  → (timer expires) → PRE_REPAIR
 * PRE_REPAIR → (timer expires) → REPAIR
 * REPAIR   → (repair queue drained) → COOLDOWN
 * COOLDOWN → (timer expires) → write audit + broadcast + remove war
 * </pre>
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class WarManager {

    private static final WarManager INSTANCE = new WarManager();

    /** Cached server reference, set on {@link ServerStartedEvent}, cleared on stop. */
    @Nullable private MinecraftServer server;

    /** Per-server-tick accumulator; we only do real work every 20 inner ticks. */
    private int subTickAccumulator;

    /**
     * Repair-progress audit accumulator. Tracks seconds since the last
     * {@code repair_batch} row was written for a given war so the auditor
     * can show restore throughput without flooding the on-disk log.
     */
    private final Map<UUID, Integer> repairAuditAge = new ConcurrentHashMap<>();

    /**
     * Ops-set role overrides.
     * In-memory only: cleared when the server stops. Keyed by player UUID.
     */
    private final Map<UUID, CombatantRole.Side> roleOverrides = new ConcurrentHashMap<>();

    /** Singleton accessor. */
    public static WarManager get() {
        return INSTANCE;
    }

    private WarManager() {}

    /**
     * The current server, or {@code null} if no server is running.
     */
    @Nullable
    public MinecraftServer server() {
        return server;
    }

    /** The open audit log for this server session, or {@code null} when no server is running. */
    @Nullable
    public WarAuditLog audit() {
        return audit;
    }

    /** The open audit log — one per server session. */
    @Nullable private WarAuditLog audit;

    // =========================================================================
    // Combatant role overrides
    // =========================================================================

    /**
     * Force {@code playerId}'s combatant role.
     * Pass {@code null} to clear the override. In-memory; see {@link #roleOverrides}.
     */
    public void setRoleOverride(UUID playerId, @Nullable CombatantRole.Side side) {
        if (playerId == null) return;
        // A null side clears the override instead of storing null.
        if (side == null) roleOverrides.remove(playerId);
        else roleOverrides.put(playerId, side);
    }

    /** The forced role for {@code playerId}, or {@code null} if none is set. */
    @Nullable
    public CombatantRole.Side getRoleOverride(UUID playerId) {
        return playerId == null ? null : roleOverrides.get(playerId);
    }

    /** Immutable view of every active role override, keyed by player UUID. */
    public Map<UUID, CombatantRole.Side> roleOverrides() {
        // This is a read-only wrapper over the live map, so later changes show through it.
        return Collections.unmodifiableMap(roleOverrides);
    }

    // =========================================================================
    // Query API
    // =========================================================================

    /** @return currently active wars, or an empty list when no server is running. */
    public Collection<ActiveWar> activeWars() {
        if (server == null) return List.of();
        return WarState.get(server).getActiveWars();
    }

    /**
     * Lookup an active war by UUID.
     *
     * @param warId war to find
     * @return war, or {@code null} if not active
     */
    @Nullable
    public ActiveWar warById(UUID warId) {
        if (server == null || warId == null) return null;
        return WarState.get(server).getActiveWar(warId);
    }

    /**
     * Returns the war that {@code teamId} is currently a participant in, or
     * {@code null} if the team is at peace.
     *
     * @param teamId team to query
     * @return the war, or {@code null}
     */
    @Nullable
    public ActiveWar warForTeam(UUID teamId) {
        if (server == null || teamId == null) return null;
        for (ActiveWar w : WarState.get(server).getActiveWars()) {
            // This returns the first war that involves the team. Declaring refuses a team that is
            // already in a war, so there is normally only one.
            if (w.involves(teamId)) return w;
        }
        return null;
    }

    /**
     * Returns true if {@code teamId} is the defender of any war currently in
     * {@link WarPhase#COOLDOWN}.
     *
     * @param teamId team to query
     * @return true if defender-cooldown is active
     */
    public boolean isDefenderInCooldown(UUID teamId) {
        if (server == null || teamId == null) return false;
        for (ActiveWar w : WarState.get(server).getActiveWars()) {
            // Only the defender side counts. An attacker whose war is in COOLDOWN is not reported
            // here.
            if (w.getPhase() == WarPhase.COOLDOWN
                    && teamId.equals(w.getDefenderTeamId())) {
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // Commands → state graph transitions
    // =========================================================================

    /**
     * Declares a new war between two distinct teams.
     *
     * <p>This method rejects self-declaration, re-checks that neither team is
     * already in a war, and does the state mutation.
     *
     * @param attackerTeamId declaring team
     * @param defenderTeamId team being declared upon
     * @param declarerName name of the player who issued the declare command (for broadcast / notification)
     * @return the new war, or {@code null} if it could not be created
     */
    @Nullable
    public ActiveWar declareWar(UUID attackerTeamId, UUID defenderTeamId, String declarerName) {
        if (server == null || attackerTeamId == null || defenderTeamId == null) return null;
        // Only the player path rejects a team declaring on itself. adminDeclareWar lets the same
        // team stand on both sides.
        if (attackerTeamId.equals(defenderTeamId)) return null;
        return declareWarInternal(attackerTeamId, defenderTeamId, declarerName, false);
    }

    /**
     * Admin declared war. Skips the self-declare guard; still refuses if
     * either team is already in a war.
     *
     * @param attackerTeamId declaring team
     * @param defenderTeamId team being declared upon
     * @param adminName name of the admin who issued the declare command
     * @return the new war, or {@code null} if it could not be created
     */
    @Nullable
    public ActiveWar adminDeclareWar(UUID attackerTeamId, UUID defenderTeamId, String adminName) {
        if (server == null || attackerTeamId == null || defenderTeamId == null) return null;
        return declareWarInternal(attackerTeamId, defenderTeamId, adminName, true);
    }

    /**
     * Shared declare implementation. The {@code admin} flag only changes
     * the actor tag written to the audit log and broadcast.
     */
    @Nullable
    private ActiveWar declareWarInternal(UUID attackerTeamId, UUID defenderTeamId,
                                          String declarerName, boolean admin) {
        // Pre-empt: neither team may already be in a war.
        WarState state = WarState.get(server);
        // The check and the add below are separate steps. addActiveWar returning false also makes
        // the declare fail with null.
        for (ActiveWar w : state.getActiveWars()) {
            if (w.involves(attackerTeamId) || w.involves(defenderTeamId)) return null;
        }

        long preWarTicks = secondsToTicks(JalranoConfig.SERVER.preWarSeconds.get());
        ActiveWar war = new ActiveWar(UUID.randomUUID(), attackerTeamId, defenderTeamId,
                WarPhase.PRE_WAR, preWarTicks, preWarTicks, System.currentTimeMillis());

        if (!state.addActiveWar(war)) return null;

        // PRE_WAR has no scope and no baseline yet.

        String tag = admin ? "admin:" + (declarerName == null ? "?" : declarerName)
                           : (declarerName == null ? "?" : declarerName);
        if (audit != null) audit.declared(war, tag);
        JalraNo.LOG.info("[jalrano/war-manager] war {} declared attacker={} defender={} preWarTicks={} admin={}",
                war.getWarId(), attackerTeamId, defenderTeamId, preWarTicks, admin);

        WarBroadcast.declared(server, war, tag);
        return war;
    }

    /**
     * Admin-only: skip PRE_WAR immediately and enter ACTIVE.
     *
     * @param war war to rush
     * @return true if the war entered ACTIVE
     */
    public boolean rush(ActiveWar war) {
        if (server == null || war == null) return false;
        if (war.getPhase() != WarPhase.PRE_WAR) return false;
        WarPhase from = war.getPhase();
        long ticks = secondsToTicks(JalranoConfig.SERVER.activeSeconds.get());
        // Entering ACTIVE comes before baseline scheduling, so a scope not yet frozen by the lead
        // timer is frozen at the moment of the rush.
        war.enterPhase(WarPhase.ACTIVE, ticks);
        scheduleBaselineIfNeeded(war);
        WarState.get(server).m_77762_();
        if (audit != null) audit.phaseChange(war, from, WarPhase.ACTIVE);
        JalraNo.LOG.info("[jalrano/war-manager] war {} RUSH PRE_WAR -> ACTIVE ({} ticks)",
                war.getWarId(), ticks);
        WarBroadcast.rush(server, war);
        return true;
    }

    /**
     * Admin-only: cancel any non-COOLDOWN phase, drop everything pending, and
     * advance to COOLDOWN.
     *
     * @param war war to force-end
     * @param reason free-form audit reason
     * @return true if the war entered COOLDOWN
     */
    public boolean forceEnd(ActiveWar war, String reason) {
        if (server == null || war == null) return false;
        WarPhase from = war.getPhase();
        // COOLDOWN is the only phase refused. Every earlier phase, including PRE_WAR, jumps
        // straight to COOLDOWN.
        if (from == WarPhase.COOLDOWN) return false;
        long ticks = secondsToTicks(JalranoConfig.SERVER.cooldownSeconds.get());
        war.enterPhase(WarPhase.COOLDOWN, ticks);
        // Wipe the repair queue and any frozen state.
        war.snapshot().clear();
        war.resetRepairCounters();
        WarRepair.releaseAll(server, war);
        WarBaseline.releaseAll(war.getWarId());
        WarBaseline.deleteWarBaselineDir(server, war.getWarId());
        repairAuditAge.remove(war.getWarId());
        WarState.get(server).m_77762_();
        if (audit != null) {
            audit.phaseChange(war, from, WarPhase.COOLDOWN);
            audit.write("force_end",
                    "warId=" + war.getWarId() + " from=" + from
                    + " reason=" + (reason == null ? "?" : reason));
        }
        JalraNo.LOG.info("[jalrano/war-manager] war {} FORCE-END {} -> COOLDOWN reason={}",
                war.getWarId(), from, reason);
        WarBroadcast.forceEnded(server, war, reason);
        return true;
    }

    /**
     * Delays an in-progress PRE_WAR by {@code addMs} real-world milliseconds.
     *
     * <p>The delay is tracked as an absolute <b>wall-clock epoch-ms fence</b>
     * ({@link ActiveWar#getDelayedUntilEpochMs()}) in addition to the tick
     * countdown. Delays stack: the new fence is added on top of the later of
     * now and the existing fence.
     *
     * @param war Active war to delay.
     * @param addMs Wall-clock milliseconds to add to the current fence
     *     (must be {@code > 0}).
     * @param actorName Free-form actor label for audit / broadcast.
     * @return New fence ms (epoch), or {@code 0} if the war cannot be delayed
     *     (no server, invalid arguments, or not PRE_WAR).
     */
    public long delayPreWar(ActiveWar war, long addMs, String actorName) {
        if (server == null || war == null || addMs <= 0) return 0L;
        if (war.getPhase() != WarPhase.PRE_WAR) return 0L;
        long now = System.currentTimeMillis();
        // Delays stack from whichever is later, now or the existing fence. An old fence at now +
        // 60000 ms plus addMs = 30000 gives now + 90000 ms. A fence already in the past restarts
        // from now.
        long base = Math.max(now, war.getDelayedUntilEpochMs());
        long newFence = base + addMs;
        war.setDelayedUntilEpochMs(newFence);
        war.incrementDelaysApplied();
        // Mirror the remainder into the tick countdown so progress display and
        // normal phase-advance logic stay consistent.
        long wallSec = Math.max(0L, (newFence - now) / 1000L);
        // Worked example: with no earlier fence and addMs = 90500, the new fence is now + 90500
        // ms. Integer division gives 90 s, which is 1800 ticks. If 2400 ticks were already left,
        // the countdown stays at 2400.
        long fenceTicks = wallSec * 20L;
        // Only extend ticks; never shorten them on delay.
        if (fenceTicks > war.getTicksRemaining()) {
            war.setTicksRemaining(fenceTicks);
        }
        WarState.get(server).m_77762_();
        if (audit != null) audit.delayed(war, addMs / 1000L, actorName);
        JalraNo.LOG.info("[jalrano/war-manager] war {} DELAYED +{}s (fence={}ms, total delays={}) by={}",
                war.getWarId(), addMs / 1000L, newFence, war.getDelaysApplied(), actorName);
        WarBroadcast.delayed(server, war, addMs / 1000L, actorName);
        return newFence;
    }

    /**
     * Concedes a war:
     * <ul>
     *   <li>If pillage: ACTIVE → PILLAGE (pillage timer).</li>
     *   <li>Else: ACTIVE → PRE_REPAIR (pre-repair timer).</li>
     * </ul>
     *
     * @param war war to surrender
     * @param pillage if true, enter PILLAGE; if false, go straight to PRE_REPAIR
     * @return true if the war entered the relevant loss phase
     */
    public boolean surrender(ActiveWar war, boolean pillage) {
        if (server == null || war == null) return false;
        if (war.getPhase() != WarPhase.ACTIVE) return false;
        WarPhase from = war.getPhase();
        WarPhase to = pillage ? WarPhase.PILLAGE : WarPhase.PRE_REPAIR;
        long ticks = secondsToTicks(pillage
                ? JalranoConfig.SERVER.pillageSeconds.get()
                : JalranoConfig.SERVER.preRepairSeconds.get());
        war.enterPhase(to, ticks);
        WarState.get(server).m_77762_();
        if (audit != null) audit.phaseChange(war, from, to);
        JalraNo.LOG.info("[jalrano/war-manager] war {} SURRENDER ACTIVE -> {} ({} ticks, pillage={})",
                war.getWarId(), to, ticks, pillage);
        WarBroadcast.surrender(server, war, pillage);
        return true;
    }

    // =========================================================================
    // Server lifecycle
    // =========================================================================

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        INSTANCE.server = event.getServer();
        INSTANCE.audit = WarAuditLog.open(event.getServer());
        WarState state = WarState.get(event.getServer());
        int active = state.getActiveWars().size();
        JalraNo.LOG.info("[jalrano/war-manager] booted with {} active war(s)", active);
        INSTANCE.audit.write("manager_start", "activeWars=" + active);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (INSTANCE.audit != null) INSTANCE.audit.write("manager_stop", "activeWars=" + INSTANCE.activeWars().size());
        // Role overrides do not survive a restart. The accumulator restarts at 0, so the next
        // session's first one-second pass comes a full 20 ticks after start.
        INSTANCE.roleOverrides.clear();
        INSTANCE.server = null;
        INSTANCE.audit = null;
        INSTANCE.subTickAccumulator = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        INSTANCE.tickInternal();
    }

    // =========================================================================
    // Tick logic
    // =========================================================================

    private void tickInternal() {
        if (server == null) return;

        // Baseline capture runs every server tick, for every war whose
        // baseline is scheduled but not yet complete.
        tickBaseline();

        subTickAccumulator++;
        if (subTickAccumulator < 20) return;
        // This is always 20 here, so each pass below covers exactly one second of game time.
        long ticksElapsed = subTickAccumulator;
        subTickAccumulator = 0;

        WarState state = WarState.get(server);
        Collection<ActiveWar> wars = state.getActiveWars();
        if (wars.isEmpty()) return;

        boolean anyChanged = false;
        // Iterate over a copy, because advancePhase removes the war from the active set once
        // COOLDOWN expires. That would otherwise change the collection being looped over.
        for (ActiveWar war : List.copyOf(wars)) {
            // If a participant team has disbanded mid-war, abort cleanly. A war already in
            // COOLDOWN runs its timer out and is removed.
            if (war.getPhase() != WarPhase.COOLDOWN && anyParticipantTeamMissing(war)) {
                JalraNo.LOG.warn("[jalrano/war-manager] war {} participant team disbanded; dropping snapshot and force-ending",
                        war.getWarId());
                if (audit != null) audit.write("team_disband", "warId=" + war.getWarId()
                        + " phase=" + war.getPhase());
                // Wipe everything synchronously so repair doesn't keep grinding
                // a war that no longer has a recipient or owner.
                war.snapshot().clear();
                war.resetRepairCounters();
                WarRepair.releaseAll(server, war);
                WarBaseline.releaseAll(war.getWarId());
                WarBaseline.deleteWarBaselineDir(server, war.getWarId());
                // forceEnd repeats the cleanup above and then enters COOLDOWN. A war already in
                // COOLDOWN is refused by forceEnd.
                forceEnd(war, "team_disband");
                repairAuditAge.remove(war.getWarId());
                anyChanged = true;
                continue;
            }

            war.decrementTicksRemaining(ticksElapsed);
            war.incrementReminderAge(ticksElapsed);
            // The timers are saved state: a restart resumes them where they stood.
            anyChanged = true;

            anyChanged |= maybeFireReminder(war);
            anyChanged |= maybeScheduleBaseline(war);

            // During REPAIR, restore a slice of the queue per second. We bypass
            // the timer-driven advancePhase() until the queue is empty.
            if (war.getPhase() == WarPhase.REPAIR) {
                anyChanged |= tickRepair(war);
            }

            // Normal phase advancement only for non-REPAIR phases; REPAIR
            // transitions to COOLDOWN when the queue drains, not when the
            // timer expires.
            if (war.getTicksRemaining() <= 0 && war.getPhase() != WarPhase.REPAIR) {
                advancePhase(war);
                anyChanged = true;
            }
        }
        if (anyChanged) {
            state.m_77762_();
        }
    }

    private boolean anyParticipantTeamMissing(ActiveWar war) {
        try {
            TeamManager mgr = FTBTeamsAPI.api().getManager();
            return mgr.getTeamByID(war.getAttackerTeamId()).isEmpty()
                    || mgr.getTeamByID(war.getDefenderTeamId()).isEmpty();
        } catch (Throwable t) {
            // Any failure to reach FTB Teams counts as "no team missing", so the war keeps
            // running.
            return false; // FTB Teams unavailable — fail open
        }
    }

    /**
     * Admin-driven phase advance.
     *
     * @param war war to advance
     * @return true if an advance was attempted (a pending PRE_WAR delay fence
     *     may still hold the phase)
     */
    public boolean adminAdvancePhase(ActiveWar war) {
        if (server == null || war == null) return false;
        // In REPAIR this moves to COOLDOWN even with chunks still queued, releasing the repair
        // state. In COOLDOWN it removes the war. It reports true even when a PRE_WAR fence holds
        // the phase.
        advancePhase(war);
        WarState.get(server).m_77762_();
        return true;
    }

    private void advancePhase(ActiveWar war) {
        WarPhase from = war.getPhase();

        // Honour the delay fence before advancing PRE_WAR → ACTIVE. If the
        // wall-clock fence is still ahead, re-arm the countdown to the time
        // left (at least one second) and stay in PRE_WAR.
        if (from == WarPhase.PRE_WAR && war.getDelayedUntilEpochMs() > 0) {
            long now = System.currentTimeMillis();
            long fence = war.getDelayedUntilEpochMs();
            if (fence > now) {
                // Whole seconds are truncated, and the result has a floor of 20 ticks. 1500 ms
                // left gives 20 ticks, and 500 ms left also gives 20 ticks. The war re-checks the
                // fence about once a second instead of advancing early.
                long fenceTicks = Math.max(20L, ((fence - now) / 1000L) * 20L);
                war.setTicksRemaining(fenceTicks);
                JalraNo.LOG.debug("[jalrano/war-manager] war {} PRE_WAR fence held: +{}s wall-clock ({} ticks)",
                        war.getWarId(), (fence - now) / 1000L, fenceTicks);
                return;
            }
        }

        WarPhase next;
        long nextTicks;
        switch (from) {
            case PRE_WAR -> {
                next = WarPhase.ACTIVE;
                nextTicks = secondsToTicks(JalranoConfig.SERVER.activeSeconds.get());
            }
            case ACTIVE -> {
                next = WarPhase.PRE_REPAIR;
                nextTicks = secondsToTicks(JalranoConfig.SERVER.preRepairSeconds.get());
            }
            case PILLAGE -> {
                next = WarPhase.PRE_REPAIR;
                nextTicks = secondsToTicks(JalranoConfig.SERVER.preRepairSeconds.get());
            }
            case PRE_REPAIR -> {
                next = WarPhase.REPAIR;
                nextTicks = computeRepairTicks(war);
            }
            case REPAIR -> {
                next = WarPhase.COOLDOWN;
                nextTicks = secondsToTicks(JalranoConfig.SERVER.cooldownSeconds.get());
            }
            case COOLDOWN -> {
                // Finish — write audit, broadcast, then remove from ActiveWars.
                if (audit != null) audit.ended(war, "cooldown_complete");
                WarBroadcast.ended(server, war);
                if (server != null) {
                    WarState.get(server).removeActiveWar(war.getWarId());
                }
                return;
            }
            // Any phase outside these cases is left untouched.
            default -> { return; }
        }
        war.enterPhase(next, nextTicks);
        if (next == WarPhase.ACTIVE) {
            scheduleBaselineIfNeeded(war);
        } else if (next == WarPhase.REPAIR) {
            // Lock in the restore goal as the number of captured chunks and
            // reset the progress counters.
            long capturedChunks = war.snapshot().totalCapturedChunks();
            long scopeChunks = war.snapshot().totalScopeChunks();
            war.setRepairTotal(capturedChunks);
            // Adding the negation zeroes each counter. For example, restored = 7 plus -7 gives 0.
            war.incRepairRestored(-war.getRepairRestored());
            war.incRepairSkipped(-war.getRepairSkipped());
            // The audit age starts at 0 so the first repair_batch row is written a full interval
            // after REPAIR begins.
            repairAuditAge.put(war.getWarId(), 0);
            JalraNo.LOG.info("[jalrano/war-manager] war {} REPAIR begin: scopeChunks={} capturedChunks={} baselineComplete={} perTick={}",
                    war.getWarId(), scopeChunks, capturedChunks, war.isBaselineComplete(),
                    JalranoConfig.SERVER.repairChunksPerTick.get());
            if (capturedChunks == 0) {
                JalraNo.LOG.warn("[jalrano/war-manager] war {} REPAIR has nothing to restore (captured=0); "
                        + "the snapshot is empty. Check earlier 'capture FAILED' lines or whether the "
                        + "defender has any claimed chunks.", war.getWarId());
            }
            if (audit != null) {
                audit.write("repair_begin", "warId=" + war.getWarId()
                        + " chunks=" + war.getRepairTotal()
                        + " scope=" + scopeChunks
                        + " perTick=" + JalranoConfig.SERVER.repairChunksPerTick.get());
            }
        } else if (next == WarPhase.COOLDOWN) {
            // Release repair and baseline state and delete the war's
            // baseline directory on COOLDOWN.
            WarRepair.releaseAll(server, war);
            WarBaseline.releaseAll(war.getWarId());
            WarBaseline.deleteWarBaselineDir(server, war.getWarId());
            repairAuditAge.remove(war.getWarId());
        }
        if (audit != null) audit.phaseChange(war, from, next);
        JalraNo.LOG.info("[jalrano/war-manager] war {} {} -> {} ({} ticks)",
                war.getWarId(), from, next, nextTicks);
        WarBroadcast.phaseChange(server, war, from, next);
    }

    /**
     * Computes a REPAIR duration based on how many chunks are
     * actually scheduled to be restored. Scales by configured throughput
     * ({@code repairChunksPerTick * 20 = chunks/sec}), rounding up to whole
     * seconds; an empty snapshot yields a single tick.
     */
    private long computeRepairTicks(ActiveWar war) {
        long chunks = war.snapshot().totalCapturedChunks();
        // An empty snapshot still gets a single tick, never 0.
        if (chunks <= 0) return 1L;
        int chunksPerSec = Math.max(1, JalranoConfig.SERVER.repairChunksPerTick.get()) * 20;
        // Division that rounds up. 250 chunks at repairChunksPerTick = 4 (80 chunks/s) gives
        // ceil(250 / 80) = 4 s, which is 80 ticks. The REPAIR timer never ends the phase, because
        // tickInternal does not call advancePhase while in REPAIR.
        long seconds = (chunks + chunksPerSec - 1) / chunksPerSec;
        // The clamp to Integer.MAX_VALUE / 20 (107374182 s) keeps the int cast from wrapping on a
        // huge snapshot.
        return secondsToTicks((int) Math.min(seconds, Integer.MAX_VALUE / 20));
    }

    /**
     * Computes the frozen claim scope for {@code war}: every chunk the defender
     * owns <b>right now</b>, across all dimensions. Called when the baseline
     * is first scheduled.
     * <p>
     * The chunk list is discovered from the live FTB Chunks claim index and
     * handed to the war's snapshot per dimension.
     *
     * @param war war whose scope to freeze
     */
    private void captureDefenderScope(ActiveWar war) {
        if (war == null) return;
        UUID defender = war.getDefenderTeamId();
        try {
            if (!FTBChunksAPI.api().isManagerLoaded()) {
                JalraNo.LOG.warn("[jalrano/war-manager] scope capture for war {} skipped: FTB Chunks not loaded",
                        war.getWarId());
                return;
            }
            // LinkedHashSet drops duplicate positions and keeps discovery order. Chunks are
            // grouped per dimension before being frozen.
            Map<ResourceKey<Level>, Set<ChunkPos>> perDim = new LinkedHashMap<>();
            // Enumerate every team's claims and filter to the defender team.
            Collection<? extends ClaimedChunk> all =
                    FTBChunksAPI.api().getManager().getAllClaimedChunks();
            for (ClaimedChunk cc : all) {
                if (cc == null) continue;
                UUID team = WarPermissions.teamIdOf(cc.getTeamData());
                // Every team's claims are scanned, so the cost grows with the total claim count on
                // the server, not just the defender's claims.
                if (!defender.equals(team)) continue;
                perDim.computeIfAbsent(cc.getPos().dimension(), k -> new LinkedHashSet<>())
                        .add(cc.getPos().getChunkPos());
            }
            int chunks = 0;
            for (Map.Entry<ResourceKey<Level>, Set<ChunkPos>> e : perDim.entrySet()) {
                war.snapshot().freezeScope(e.getKey(), e.getValue());
                chunks += e.getValue().size();
            }
            JalraNo.LOG.info("[jalrano/war-manager] war {} scope frozen: {} chunk(s) across {} dim(s)",
                    war.getWarId(), chunks, perDim.size());
            if (audit != null) {
                audit.write("scope_freeze", "warId=" + war.getWarId()
                        + " chunks=" + chunks + " dims=" + perDim.size());
            }
        } catch (Throwable t) {
            // Never let FTB Chunks issues propagate.
            JalraNo.LOG.warn("[jalrano/war-manager] scope capture for war {} failed: {}",
                    war.getWarId(), t.toString());
        }
    }

    // =========================================================================
    // Baseline / repair drain
    // =========================================================================

    private boolean maybeScheduleBaseline(ActiveWar war) {
        if (war.getPhase() != WarPhase.PRE_WAR) return false;
        if (war.isBaselineScheduled()) return false;
        long lead = secondsToTicks(JalranoConfig.SERVER.baselineLeadSeconds.get());
        // A lead of 0 turns off early scheduling. The baseline is then scheduled when the war
        // enters ACTIVE, either through advancePhase or rush.
        if (lead <= 0) return false;
        // Worked example: a lead of 120 s is 2400 ticks, so the baseline is scheduled on the first
        // pass with 2400 ticks or fewer remaining. A PRE_WAR shorter than the lead schedules on
        // its first pass.
        if (war.getTicksRemaining() > lead) return false;
        scheduleBaselineIfNeeded(war);
        return true;
    }

    private void scheduleBaselineIfNeeded(ActiveWar war) {
        if (war == null) return;
        if (war.isBaselineScheduled()) return;
        // Freeze the war's claim scope BEFORE waking the baseline queue.
        captureDefenderScope(war);
        WarBaseline.enqueueScope(war);
        // This flag makes the scope freeze and enqueue happen at most once per war, even though
        // both the lead timer and the ACTIVE entry call this method.
        war.setBaselineScheduled(true);
        int scope = war.snapshot().totalScopeChunks();
        JalraNo.LOG.info("[jalrano/war-baseline] war {} baseline scheduled: defender={} scopeChunks={} "
                + "(queued for capture)",
                war.getWarId(), war.getDefenderTeamId(), scope);
        if (audit != null) audit.write("baseline_start", "warId=" + war.getWarId() + " chunks=" + scope);
        // An empty scope, whether from no claims, FTB Chunks not loaded, or a failed capture, is
        // marked complete at once. tickBaseline then never drains it.
        if (scope == 0) {
            JalraNo.LOG.warn("[jalrano/war-baseline] war {} defender team {} owns ZERO claimed chunks; "
                    + "nothing to baseline, REPAIR will be a no-op", war.getWarId(), war.getDefenderTeamId());
            war.setBaselineComplete(true);
        }
    }

    private void tickBaseline() {
        if (server == null) return;
        Collection<ActiveWar> wars = WarState.get(server).getActiveWars();
        if (wars.isEmpty()) return;
        int perSec = Math.max(1, JalranoConfig.SERVER.baselineChunksPerSecond.get());
        // The baseline drain runs EVERY server tick (not just every 20), so
        // re-express the per-second budget into a per-tick budget. Round up so
        // a sub-tick budget still trickles out.
        int perTick = Math.max(1, (perSec + 19) / 20);
        boolean dirty = false;
        for (ActiveWar war : wars) {
            if (war.isBaselineScheduled() && !war.isBaselineComplete()) {
                int scanned = WarBaseline.tick(server, war, perTick);
                if (scanned > 0) dirty = true;
            }
        }
        if (dirty) WarState.get(server).m_77762_();
    }

    private boolean tickRepair(ActiveWar war) {
        if (server == null) return false;
        // One pass covers 20 ticks, so the budget is the per-tick rate times 20.
        int chunkBudget = Math.max(1, JalranoConfig.SERVER.repairChunksPerTick.get()) * 20;
        WarRepair.Result r =
                WarRepair.drain(server, war, chunkBudget);
        war.incRepairRestored(r.restored());
        war.incRepairSkipped(r.skipped());

        int auditEvery = JalranoConfig.SERVER.repairBatchAuditSeconds.get();
        if (auditEvery > 0 && audit != null) {
            // tickRepair runs once per one-second pass, so this age counts seconds. With
            // repairBatchAuditSeconds = 10, a row is written every 10th call and the age then
            // resets to 0. A setting of 0 or less turns these rows off.
            int age = repairAuditAge.merge(war.getWarId(), 1, Integer::sum);
            if (age >= auditEvery) {
                long remaining = war.snapshot().totalCapturedChunks();
                audit.write("repair_batch", "warId=" + war.getWarId()
                        + " restored=" + war.getRepairRestored()
                        + " skipped=" + war.getRepairSkipped()
                        + " remaining=" + remaining
                        + " total=" + war.getRepairTotal());
                repairAuditAge.put(war.getWarId(), 0);
            }
        }

        // Done? Advance to COOLDOWN.
        if (war.snapshot().totalCapturedChunks() == 0) {
            if (audit != null) audit.write("repair_done", "warId=" + war.getWarId()
                    + " restored=" + war.getRepairRestored()
                    + " skipped=" + war.getRepairSkipped()
                    + " total=" + war.getRepairTotal());
            // Zero the timer and move off REPAIR.
            war.setTicksRemaining(0);
            advancePhase(war);
        }
        // This always reports a change, so state is marked every second while a war is in REPAIR.
        return true;
    }

    // =========================================================================
    // Reminder logic
    // =========================================================================

    private boolean maybeFireReminder(ActiveWar war) {
        if (war.getPhase() != WarPhase.PRE_WAR) return false;
        long intervalTicks = secondsToTicks(JalranoConfig.SERVER.preWarReminderIntervalSeconds.get());
        if (intervalTicks <= 0) return false;
        // Reminder age grows by 20 ticks per pass. With an interval of 60 s (1200 ticks), the
        // reminder fires once the age reaches 1200 and the age restarts at 0.
        if (war.getLastReminderTickAge() < intervalTicks) return false;
        // Fire reminder.
        if (audit != null) audit.reminder(war, war.getTicksRemaining() / 20L);
        WarBroadcast.preWarReminder(server, war);
        war.setLastReminderTickAge(0);
        return true;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    /**
     * Converts whole seconds to whole ticks (20 ticks per second). Values
     * {@code <= 0} yield 0.
     *
     * @param seconds duration in seconds
     * @return the equivalent tick count
     */
    public static long secondsToTicks(int seconds) {
        // Worked examples: 30 s gives 600 ticks, and -5 s gives 0. The multiplication is done in
        // long, so it cannot overflow for any int input.
        return Math.max(0, seconds) * 20L;
    }
}
