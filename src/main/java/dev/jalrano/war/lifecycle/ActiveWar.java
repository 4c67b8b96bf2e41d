/*
 * Holds the persistent state of one war between an attacker team and a defender team. Its identity
 * is fixed: the war id, both team ids and the declaration time. The rest changes over the war: the
 * phase countdown, reminder age, delay bookkeeping, a territory snapshot, repair counters,
 * baseline flags and a tribute-request timestamp. Callers move the war forward with enterPhase on
 * each transition and with the decrement and increment methods as time passes, and most setters
 * clamp negative input to zero. save writes every field into a CompoundTag, and load rebuilds the
 * object from one, using defaults for absent keys, returning null on malformed ids and re-queuing
 * an unfinished baseline capture.
 */
package dev.jalrano.war.lifecycle;

import dev.jalrano.war.snapshot.WarBaseline;
import dev.jalrano.war.snapshot.WarSnapshot;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ActiveWar {

    /**
     * These key strings must stay stable across saves, because load looks every value up by
     * exactly these names.
     */
    private static final String KEY_WAR_ID = "warId";
    private static final String KEY_ATTACKER = "attackerTeamId";
    private static final String KEY_DEFENDER = "defenderTeamId";
    private static final String KEY_PHASE = "phase";
    private static final String KEY_TICKS_REMAINING = "ticksRemaining";
    private static final String KEY_PHASE_TICKS_TOTAL = "phaseTicksTotal";
    private static final String KEY_DECLARED_AT = "declaredAtMs";
    private static final String KEY_LAST_REMINDER_AGE = "lastReminderTickAge";
    private static final String KEY_DELAYED_UNTIL = "delayedUntilEpochMs";
    private static final String KEY_DELAYS_APPLIED = "delaysApplied";
    private static final String KEY_SNAPSHOT = "snapshot";
    private static final String KEY_REPAIR_TOTAL = "repairTotal";
    private static final String KEY_REPAIR_RESTORED = "repairRestored";
    private static final String KEY_REPAIR_SKIPPED = "repairSkipped";
    private static final String KEY_BASELINE_SCHEDULED = "baselineScheduled";
    private static final String KEY_BASELINE_COMPLETE = "baselineComplete";
    private static final String KEY_TRIBUTES_REQUESTED_AT = "tributesRequestedAtMs";

    /**
     * Identity fields are fixed at construction; save writes them as strings and load parses them
     * back with UUID.fromString.
     */
    private final UUID warId;
    private final UUID attackerTeamId;
    private final UUID defenderTeamId;
    private final long declaredAtMs;

    /**
     * The phase countdown: ticksRemaining counts down from phaseTicksTotal, and enterPhase sets
     * both together.
     */
    private WarPhase phase;
    private long ticksRemaining;
    private long phaseTicksTotal;
    /**
     * Ticks counted since the last reminder, reset to 0 by every call to enterPhase.
     */
    private long lastReminderTickAge;
    /**
     * Starts at 0, and setDelayedUntilEpochMs clamps negatives, so through the setter it never
     * drops below 0.
     */
    private long delayedUntilEpochMs;
    private int delaysApplied;
    /**
     * Final, so load copies a parsed snapshot into this instance instead of replacing it.
     */
    private final WarSnapshot snapshot = new WarSnapshot();

    /**
     * restored and skipped only go down through resetRepairCounters, because their increment
     * methods treat negative amounts as 0.
     */
    private long repairTotal;
    private long repairRestored;
    private long repairSkipped;
    /**
     * If a war is loaded with the baseline scheduled but not complete, load queues the capture
     * again.
     */
    private boolean baselineScheduled;
    private boolean baselineComplete;

    /**
     * Timestamp of the tribute request, where 0 means none; isTributesRequested and save both rely
     * on that.
     */
    private long tributesRequestedAtMs;

    /**
     * Starts with no reminder age, no delay and zero delays applied, while repair counters,
     * baseline flags and the tribute request keep their defaults of 0 and false. Arguments are
     * stored as given, without the clamping the setters apply.
     */
    public ActiveWar(
            UUID warId,
            UUID attackerTeamId,
            UUID defenderTeamId,
            WarPhase phase,
            long ticksRemaining,
            long phaseTicksTotal,
            long declaredAtMs
    ) {
        this.warId = warId;
        this.attackerTeamId = attackerTeamId;
        this.defenderTeamId = defenderTeamId;
        this.phase = phase;
        this.ticksRemaining = ticksRemaining;
        this.phaseTicksTotal = phaseTicksTotal;
        this.declaredAtMs = declaredAtMs;
        this.lastReminderTickAge = 0L;
        this.delayedUntilEpochMs = 0L;
        this.delaysApplied = 0;
    }

    public UUID getWarId() {
        return warId;
    }

    public UUID getAttackerTeamId() {
        return attackerTeamId;
    }

    public UUID getDefenderTeamId() {
        return defenderTeamId;
    }

    public WarPhase getPhase() {
        return phase;
    }

    public long getTicksRemaining() {
        return ticksRemaining;
    }

    public long getPhaseTicksTotal() {
        return phaseTicksTotal;
    }

    public long getDeclaredAtMs() {
        return declaredAtMs;
    }

    public long getLastReminderTickAge() {
        return lastReminderTickAge;
    }

    public long getDelayedUntilEpochMs() {
        return delayedUntilEpochMs;
    }

    public int getDelaysApplied() {
        return delaysApplied;
    }

    /**
     * Clamps at zero, so the countdown is never stored as negative through this path.
     */
    public void setTicksRemaining(long value) {
        this.ticksRemaining = Math.max(0L, value);
    }

    /**
     * Example: with 20 ticks remaining, decrementTicksRemaining(30) computes 20 - 30 = -10, which
     * setTicksRemaining turns into 0.
     */
    public void decrementTicksRemaining(long by) {
        setTicksRemaining(this.ticksRemaining - by);
    }

    public void setLastReminderTickAge(long value) {
        this.lastReminderTickAge = Math.max(0L, value);
    }

    /**
     * A negative step counts as 0, so the age never moves backwards here; setLastReminderTickAge
     * is the way to lower it.
     */
    public void incrementReminderAge(long by) {
        this.lastReminderTickAge += Math.max(0L, by);
    }

    public void setDelayedUntilEpochMs(long value) {
        this.delayedUntilEpochMs = Math.max(0L, value);
    }

    /**
     * There is no setter for this count; outside this method only load assigns it, clamped to at
     * least 0.
     */
    public void incrementDelaysApplied() {
        this.delaysApplied++;
    }

    /**
     * Returns the live field, not a copy, so changes callers make to it are written by the next
     * save.
     */
    public WarSnapshot snapshot() {
        return snapshot;
    }

    public long getRepairTotal() {
        return repairTotal;
    }

    public long getRepairRestored() {
        return repairRestored;
    }

    public long getRepairSkipped() {
        return repairSkipped;
    }

    public void setRepairTotal(long value) {
        this.repairTotal = Math.max(0L, value);
    }

    public void incRepairRestored(long by) {
        this.repairRestored += Math.max(0L, by);
    }

    public void incRepairSkipped(long by) {
        this.repairSkipped += Math.max(0L, by);
    }

    /**
     * Zeroes all three counters together, so a new repair run starts from a consistent total,
     * restored and skipped.
     */
    public void resetRepairCounters() {
        this.repairTotal = 0L;
        this.repairRestored = 0L;
        this.repairSkipped = 0L;
    }

    public boolean isBaselineScheduled() {
        return baselineScheduled;
    }

    public boolean isBaselineComplete() {
        return baselineComplete;
    }

    public void setBaselineScheduled(boolean value) {
        this.baselineScheduled = value;
    }

    public void setBaselineComplete(boolean value) {
        this.baselineComplete = value;
    }

    public long getTributesRequestedAtMs() {
        return tributesRequestedAtMs;
    }

    /**
     * True only for a positive timestamp; because setTributesRequestedAtMs clamps, passing it 0 or
     * a negative value has the same effect as clearTributesRequest.
     */
    public boolean isTributesRequested() {
        return tributesRequestedAtMs > 0L;
    }

    public void setTributesRequestedAtMs(long value) {
        this.tributesRequestedAtMs = Math.max(0L, value);
    }

    public void clearTributesRequest() {
        this.tributesRequestedAtMs = 0L;
    }

    /**
     * Switches phase and restarts the countdown from the full phase length, clamped at 0, so
     * enterPhase(p, -5) leaves total and remaining both at 0. It also clears the reminder age and
     * any tribute request, but leaves delays, snapshot, repair counters and baseline flags
     * unchanged.
     */
    public void enterPhase(WarPhase next, long phaseTicks) {
        this.phase = next;
        this.phaseTicksTotal = Math.max(0L, phaseTicks);
        this.ticksRemaining = this.phaseTicksTotal;
        this.lastReminderTickAge = 0L;
        this.tributesRequestedAtMs = 0L;
    }

    /**
     * A null team id matches neither side.
     */
    public boolean involves(UUID teamId) {
        if (teamId == null) {
            return false;
        }
        return teamId.equals(attackerTeamId) || teamId.equals(defenderTeamId);
    }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_(KEY_WAR_ID, warId.toString());
        tag.m_128359_(KEY_ATTACKER, attackerTeamId.toString());
        tag.m_128359_(KEY_DEFENDER, defenderTeamId.toString());
        // The phase is stored by ordinal, so reordering the WarPhase constants changes which phase
        // existing saves load as.
        tag.m_128405_(KEY_PHASE, phase.ordinal());
        tag.m_128356_(KEY_TICKS_REMAINING, ticksRemaining);
        tag.m_128356_(KEY_PHASE_TICKS_TOTAL, phaseTicksTotal);
        tag.m_128356_(KEY_DECLARED_AT, declaredAtMs);
        tag.m_128356_(KEY_LAST_REMINDER_AGE, lastReminderTickAge);
        tag.m_128356_(KEY_DELAYED_UNTIL, delayedUntilEpochMs);
        tag.m_128405_(KEY_DELAYS_APPLIED, delaysApplied);

        // The snapshot is nested as its own compound under a single key.
        tag.m_128365_(KEY_SNAPSHOT, snapshot.save(new CompoundTag()));
        tag.m_128356_(KEY_REPAIR_TOTAL, repairTotal);
        tag.m_128356_(KEY_REPAIR_RESTORED, repairRestored);
        tag.m_128356_(KEY_REPAIR_SKIPPED, repairSkipped);
        tag.m_128379_(KEY_BASELINE_SCHEDULED, baselineScheduled);
        tag.m_128379_(KEY_BASELINE_COMPLETE, baselineComplete);
        // The key is left out when no request is pending, and load then keeps the field at its
        // default of 0.
        if (tributesRequestedAtMs > 0L) {
            tag.m_128356_(KEY_TRIBUTES_REQUESTED_AT, tributesRequestedAtMs);
        }
        return tag;
    }

    @Nullable
    public static ActiveWar load(CompoundTag tag) {
        // A malformed war or team id makes UUID.fromString throw IllegalArgumentException, which
        // the catch turns into a null result instead of an exception for the caller.
        try {
            UUID warId = UUID.fromString(tag.m_128461_(KEY_WAR_ID));
            UUID attacker = UUID.fromString(tag.m_128461_(KEY_ATTACKER));
            UUID defender = UUID.fromString(tag.m_128461_(KEY_DEFENDER));
            int phaseOrd = tag.m_128451_(KEY_PHASE);
            WarPhase[] values = WarPhase.values();
            // An out-of-range ordinal, for example -1, falls back to PRE_WAR.
            WarPhase phase = phaseOrd >= 0 && phaseOrd < values.length
                    ? values[phaseOrd]
                    : WarPhase.PRE_WAR;
            long ticksRemaining = tag.m_128454_(KEY_TICKS_REMAINING);
            // When the total is absent, the remaining ticks stand in for it, so a war saved with
            // 400 ticks left loads with a 400-tick phase.
            long phaseTotal = tag.m_128425_(KEY_PHASE_TICKS_TOTAL, Tag.TAG_LONG)
                    ? tag.m_128454_(KEY_PHASE_TICKS_TOTAL)
                    : ticksRemaining;
            long declared = tag.m_128425_(KEY_DECLARED_AT, Tag.TAG_LONG)
                    ? tag.m_128454_(KEY_DECLARED_AT)
                    : 0L;

            ActiveWar war = new ActiveWar(warId, attacker, defender, phase, ticksRemaining, phaseTotal, declared);
            // Optional fields are read only when the key is present with the expected type, and
            // they go through the setters where one exists so loaded values get the same clamping.
            if (tag.m_128425_(KEY_LAST_REMINDER_AGE, Tag.TAG_LONG)) {
                war.setLastReminderTickAge(tag.m_128454_(KEY_LAST_REMINDER_AGE));
            }
            if (tag.m_128425_(KEY_DELAYED_UNTIL, Tag.TAG_LONG)) {
                war.setDelayedUntilEpochMs(tag.m_128454_(KEY_DELAYED_UNTIL));
            }
            if (tag.m_128425_(KEY_DELAYS_APPLIED, Tag.TAG_INT)) {
                // delaysApplied has no setter, so it is assigned directly with a non-negative
                // clamp.
                war.delaysApplied = Math.max(0, tag.m_128451_(KEY_DELAYS_APPLIED));
            }
            if (tag.m_128425_(KEY_SNAPSHOT, Tag.TAG_COMPOUND)) {
                WarSnapshot loaded = WarSnapshot.load(tag.m_128469_(KEY_SNAPSHOT));
                // Because the snapshot field is final, it is cleared and refilled from the parsed
                // copy: frozen scopes first, then captured chunks.
                war.snapshot.clear();
                for (ResourceKey<Level> dim : loaded.scopedDims()) {
                    war.snapshot.freezeScope(dim, loaded.scopeIn(dim));
                }
                for (ResourceKey<Level> dim : loaded.capturedDims()) {
                    for (ChunkPos cp : loaded.capturedIn(dim)) {
                        war.snapshot.addCaptured(dim, cp);
                    }
                }
            }
            if (tag.m_128425_(KEY_REPAIR_TOTAL, Tag.TAG_LONG)) {
                war.repairTotal = tag.m_128454_(KEY_REPAIR_TOTAL);
            }
            if (tag.m_128425_(KEY_REPAIR_RESTORED, Tag.TAG_LONG)) {
                war.repairRestored = tag.m_128454_(KEY_REPAIR_RESTORED);
            }
            if (tag.m_128425_(KEY_REPAIR_SKIPPED, Tag.TAG_LONG)) {
                war.repairSkipped = tag.m_128454_(KEY_REPAIR_SKIPPED);
            }
            if (tag.m_128425_(KEY_BASELINE_SCHEDULED, Tag.TAG_BYTE)) {
                war.baselineScheduled = tag.m_128471_(KEY_BASELINE_SCHEDULED);
            }
            if (tag.m_128425_(KEY_BASELINE_COMPLETE, Tag.TAG_BYTE)) {
                war.baselineComplete = tag.m_128471_(KEY_BASELINE_COMPLETE);
            }
            if (tag.m_128425_(KEY_TRIBUTES_REQUESTED_AT, Tag.TAG_LONG)) {
                war.tributesRequestedAtMs = Math.max(0L, tag.m_128454_(KEY_TRIBUTES_REQUESTED_AT));
            }
            // Resume a scheduled baseline capture that had not finished when the war was saved.
            if (war.baselineScheduled
                    && !war.baselineComplete
                    && war.snapshot.totalScopeChunks() > 0) {
                // This runs only after the snapshot and both flags are restored, because the
                // condition reads the restored scope size, and a war with no scope chunks is not
                // queued.
                WarBaseline.enqueueScope(war);
            }
            return war;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
