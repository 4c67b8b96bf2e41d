package dev.jalrano.war.lifecycle;

import dev.jalrano.JalraNo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runtime toggle for verbose war-resolution trace logging.
 *
 * <p>When {@link #isEnabled()} is true, the trace methods print tagged lines;
 * when false, every method is a fast no-op. The flag starts off and is not
 * persisted.
 *
 * <p>Usage at call sites:
 * <pre>{@code
 *   if (WarTrace.isEnabled()) {
 *       WarTrace.enter("commit", "snap={} concedeLoser={}", snap, concedeLoser);
 *       ...
 *       WarTrace.exit("commit", "flips={} fail={}", flips, fails);
 *   }
 * }</pre>
 *
 * <p>{@link #log(String, String, Object...)} is a normal single-line shortcut
 * suitable for in-loop trace context.
 */
public final class WarTrace {

    private WarTrace() {}

    /**
     * An AtomicBoolean makes a toggle from one thread visible to readers on other threads without
     * locking.
     */
    private static final AtomicBoolean ENABLED = new AtomicBoolean(false);

    public static boolean isEnabled() {
        return ENABLED.get();
    }

    public static void setEnabled(boolean v) {
        ENABLED.set(v);
        // The toggle is always logged, both when turning on and when turning off.
        JalraNo.LOG.info("[jalrano/trace] toggled -> {}", v ? "ON" : "OFF");
    }

    /** Single-line trace at any granularity. {@code tag} namespaces the stage. */
    public static void log(String tag, String fmt, Object... args) {
        if (!ENABLED.get()) return;
        // The tag is concatenated into the format string, so a "{}" inside a tag would be read as
        // a placeholder.
        JalraNo.LOG.info("[jalrano/trace/" + tag + "] " + fmt, args);
    }

    /** Mark entry into a named stage. */
    public static void enter(String tag, String fmt, Object... args) {
        if (!ENABLED.get()) return;
        JalraNo.LOG.info("[jalrano/trace/" + tag + "] ENTER " + fmt, args);
    }

    /** Mark exit from a named stage. */
    public static void exit(String tag, String fmt, Object... args) {
        if (!ENABLED.get()) return;
        // The two spaces after EXIT line it up with ENTER in the log.
        JalraNo.LOG.info("[jalrano/trace/" + tag + "] EXIT  " + fmt, args);
    }

    /** First 8 chars of a UUID, or "null". */
    public static String idShort(UUID id) {
        if (id == null) return "null";
        String s = id.toString();
        // Example: 123e4567-e89b-12d3-a456-426614174000 gives 123e4567.
        return s.length() >= 8 ? s.substring(0, 8) : s;
    }
}
