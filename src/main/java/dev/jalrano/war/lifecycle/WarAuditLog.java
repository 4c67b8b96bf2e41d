/*
 * Appends timestamped audit lines for war events to logs/jalrano-war.log under the server
 * directory, one line per event in the form "timestamp | event | detail". open() creates the logs
 * directory, trims lines older than the configured rotation window, then builds the logger and
 * writes an audit_open line. Every event method formats its fields and passes them to write(),
 * which appends under a lock. After the first failed append, the instance stops writing for the
 * rest of its life.
 */
package dev.jalrano.war.lifecycle;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;

public final class WarAuditLog {

    /**
     * The zone lets this formatter format an Instant and also matches the zone keepLine uses to
     * turn parsed text back into an Instant, so a line keeps the same moment after a write and
     * re-read.
     */
    private static final DateTimeFormatter TS = DateTimeFormatter
            .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT)
            .withZone(ZoneId.systemDefault());

    private final Path file;
    private final Object writeLock = new Object();
    /**
     * Set only by write() after an IOException; once true, write() drops every later event for
     * this instance.
     */
    private boolean disabled = false;

    public WarAuditLog(Path file) {
        this.file = file;
    }

    /**
     * If the logs directory can't be created, the error is only logged and the file path is still
     * used, so later failures show up through rotate() or write() instead.
     */
    public static WarAuditLog open(MinecraftServer server) {
        Path serverDir = server.m_6237_().toPath().toAbsolutePath().normalize();
        Path logsDir = serverDir.resolve("logs");
        try { Files.createDirectories(logsDir); }
        catch (IOException e) { JalraNo.LOG.warn("[jalrano/war-audit] could not create logs dir {}: {}", logsDir, e.toString()); }
        Path file = logsDir.resolve("jalrano-war.log");
        int days = JalranoConfig.SERVER.auditLogRotationDays.get();
        // Zero or negative days turns rotation off, and the whole file is kept.
        if (days > 0) {
            int kept = rotate(file, days);
            // rotate() returns -1 on an I/O failure, so the info line is skipped then. A missing
            // file gives 0, which is still logged.
            if (kept >= 0) {
                JalraNo.LOG.info("[jalrano/war-audit] rotation: kept {} line(s) within {} day window", kept, days);
            }
        }
        WarAuditLog log = new WarAuditLog(file);
        // Rotation has already run at this point, so the new audit_open line is never trimmed in
        // the same pass.
        log.write("audit_open", "rotationDays=" + days);
        return log;
    }

    private static int rotate(Path file, int rotationDays) {
        if (!Files.exists(file)) return 0;
        // With rotationDays = 7, lines stamped more than seven days before now are dropped, and a
        // line exactly at the cutoff is kept.
        Instant cutoff = Instant.now().minus(Duration.ofDays(rotationDays));
        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            List<String> kept = new ArrayList<>(lines.size());
            for (String line : lines) {
                // Blank lines are kept, so they survive rotation along with the lines they sit
                // between.
                if (line.isEmpty() || keepLine(line, cutoff)) kept.add(line);
            }
            // Nothing was dropped, so the file is left untouched and no rewrite happens.
            if (kept.size() == lines.size()) return kept.size();
            Files.write(file, kept, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
            return kept.size();
        } catch (IOException e) {
            JalraNo.LOG.warn("[jalrano/war-audit] rotation failed for {}: {}", file, e.toString());
            return -1;
        }
    }

    // Lines without a parsable leading timestamp are always kept.
    private static boolean keepLine(String line, Instant cutoff) {
        int sep = line.indexOf(" | ");
        // A separator at index 0 means there is no timestamp before it, so such a line is treated
        // like one without a separator.
        if (sep <= 0) { return true; }
        String ts = line.substring(0, sep);
        try {
            Instant when = LocalDateTime.parse(ts, TS).atZone(ZoneId.systemDefault()).toInstant();
            return !when.isBefore(cutoff);
        } catch (Throwable ignored) {
            return true;
        }
    }

    public void write(String event, String detail) {
        if (disabled) return;
        // The line is built outside the lock, and only the file append is serialized. A null
        // detail becomes an empty third field.
        String line = TS.format(Instant.now()) + " | " + event + " | " + (detail == null ? "" : detail) + System.lineSeparator();
        synchronized (writeLock) {
            try {
                // CREATE with APPEND lets the first write make the file if rotation or startup
                // didn't.
                Files.writeString(file, line, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE);
            } catch (IOException e) {
                JalraNo.LOG.warn("[jalrano/war-audit] write failed, disabling audit log for this session: {}", e.toString());
                disabled = true;
            }
        }
    }

    public void declared(ActiveWar war, String declarerName) {
        // preWarTicks records the ticks remaining when the declaration is logged, not a configured
        // length.
        write("declare", String.format(Locale.ROOT,
                "warId=%s attacker=%s defender=%s declarer=%s preWarTicks=%d",
                war.getWarId(), war.getAttackerTeamId(), war.getDefenderTeamId(),
                declarerName, war.getTicksRemaining()));
    }

    public void phaseChange(ActiveWar war, WarPhase from, WarPhase to) {
        write("phase_change", String.format(Locale.ROOT,
                "warId=%s attacker=%s defender=%s from=%s to=%s ticks=%d",
                war.getWarId(), war.getAttackerTeamId(), war.getDefenderTeamId(),
                from, to, war.getTicksRemaining()));
    }

    public void reminder(ActiveWar war, long secondsRemaining) {
        write("reminder", String.format(Locale.ROOT,
                "warId=%s phase=%s secondsRemaining=%d",
                war.getWarId(), war.getPhase(), secondsRemaining));
    }

    public void reloaded(String actorName) {
        write("reload", "actor=" + actorName);
    }

    public void delayed(ActiveWar war, long addedSeconds, String actorName) {
        // fenceMs is the raw epoch-millisecond value from the war and total is its delay count. A
        // null actor is written as "?".
        write("delay", String.format(Locale.ROOT,
                "warId=%s phase=%s addedSec=%d fenceMs=%d total=%d actor=%s",
                war.getWarId(), war.getPhase(), addedSeconds,
                war.getDelayedUntilEpochMs(), war.getDelaysApplied(),
                actorName == null ? "?" : actorName));
    }

    public void ended(ActiveWar war, String reason) {
        write("end", String.format(Locale.ROOT,
                "warId=%s attacker=%s defender=%s reason=%s",
                war.getWarId(), war.getAttackerTeamId(), war.getDefenderTeamId(), reason));
    }
}
