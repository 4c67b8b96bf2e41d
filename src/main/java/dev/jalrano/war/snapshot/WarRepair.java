package dev.jalrano.war.snapshot;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.ActiveWar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Drains {@link WarSnapshot#capturedIn} for every captured (dim, chunk) of a war,
 * pasting each chunk's .schem back via {@link WorldEditBridge#pasteChunk} while
 * holding a forceLoad ticket for the chunk.
 *
 * <p>Skip-on-missing-schem: if a (dim, chunk) is listed in the snapshot but its
 * .schem file isn't on disk, the chunk is dropped with a warning. If a paste
 * throws, the chunk is also dropped and its ticket released.
 *
 * <p>Once every captured chunk is drained, the per-war baseline directory is
 * deleted. Cleanup is best-effort: a failure is logged at debug.
 */
public final class WarRepair {

    private WarRepair() {}

    /** Counts of chunks restored and skipped by a drain pass. */
    public record Result(int restored, int skipped) {}

    /** Force-load tickets currently held per war. */
    private static final Map<UUID, Set<TicketKey>> TICKETS = new LinkedHashMap<>();

    /** (dim, chunk) compound key for ticket bookkeeping. */
    private record TicketKey(ResourceKey<Level> dim, ChunkPos pos) {}

    /**
     * Walk the chunks captured by {@link WarBaseline} for {@code war}, pasting up
     * to {@code chunkBudget} chunks back. Removes pasted chunks from
     * {@link WarSnapshot#capturedIn} and deletes the .schem file. Returns counts.
     */
    public static Result drain(MinecraftServer server, ActiveWar war, int chunkBudget) {
        if (server == null || war == null || chunkBudget <= 0) return new Result(0, 0);

        WarSnapshot snap = war.snapshot();
        int restored = 0, skipped = 0, processed = 0;
        int totalPlaced = 0;
        int minY = JalranoConfig.SERVER.baselineMinY.get();

        outer:
        for (ResourceKey<Level> dim : Set.copyOf(snap.capturedDims())) {
            ServerLevel level = server.m_129880_(dim);
            Set<ChunkPos> chunks = snap.capturedIn(dim);
            if (level == null) {
                // Dim is gone — drop all its captured chunks.
                int dropped = chunks.size();
                skipped += dropped;
                for (ChunkPos cp : Set.copyOf(chunks)) {
                    deleteSchem(server, war.getWarId(), dim, cp);
                    snap.removeCaptured(dim, cp);
                }
                // This only forgets bookkeeping. With no ServerLevel there is nothing to call
                // forceChunk on.
                releaseDim(server, war.getWarId(), dim);
                continue;
            }
            for (ChunkPos cp : Set.copyOf(chunks)) {
                // The check comes before processed++, so exactly chunkBudget chunks are attempted.
                // Example: budget 3 with 5 captured chunks leaves 2 for the next call.
                if (processed >= chunkBudget) break outer;
                processed++;
                // The ticket is taken before the file check, so a chunk with a missing file
                // briefly holds a ticket and then releases it.
                acquire(server, war.getWarId(), level, cp);
                Path schem = WarBaseline.schemPath(server, war.getWarId(), dim, cp);
                try {
                    if (!Files.exists(schem)) {
                        JalraNo.LOG.warn(
                            "[jalrano/war-repair] paste {} {} skipped: schem file missing at {}",
                            dim.m_135782_(), cp, schem);
                        // Every path (missing file, success, failure) removes the chunk from the
                        // snapshot, so each chunk is attempted at most once and drain always makes
                        // progress.
                        snap.removeCaptured(dim, cp);
                        release(server, war.getWarId(), level, cp);
                        skipped++;
                        continue;
                    }
                    // File size and placed count are logged for diagnostics.
                    long schemBytes = Files.size(schem);
                    int placed = WorldEditBridge.pasteChunk(level, cp, minY, schem);
                    totalPlaced += placed;
                    JalraNo.LOG.info(
                        "[jalrano/war-repair] paste {} {} placed={} schemBytes={}",
                        dim.m_135782_(), cp, placed, schemBytes);
                    snap.removeCaptured(dim, cp);
                    // The .schem file is deleted only after a successful paste. After a failure it
                    // stays on disk until cleanupWarDir runs.
                    Files.deleteIfExists(schem);
                    release(server, war.getWarId(), level, cp);
                    restored++;
                } catch (Throwable t) {
                    JalraNo.LOG.error("[jalrano/war-repair] paste {} {} FAILED", dim.m_135782_(), cp, t);
                    snap.removeCaptured(dim, cp);
                    release(server, war.getWarId(), level, cp);
                    skipped++;
                }
            }
        }
        // The total spans all dims, so the directory is removed only once every dim is drained,
        // including dims dropped as vanished.
        if (snap.totalCapturedChunks() == 0) {
            // Fully drained — clean up the baseline dir on disk (best-effort).
            cleanupWarDir(server, war.getWarId());
        }
        // Passes that touched no chunk are not logged.
        if (processed > 0) {
            JalraNo.LOG.info(
                "[jalrano/war-repair] drain war={} processed={} restored={} skipped={} totalPlaced={}",
                war.getWarId(), processed, restored, skipped, totalPlaced);
        }
        return new Result(restored, skipped);
    }

    /** Release every currently-held (dim, chunk) ticket for {@code war}. */
    public static void releaseAll(MinecraftServer server, ActiveWar war) {
        if (server == null || war == null) return;
        // The entry is removed first, so the war is forgotten even if some releases throw. Tickets
        // in vanished dims are dropped without a forceChunk call.
        Set<TicketKey> held = TICKETS.remove(war.getWarId());
        if (held == null || held.isEmpty()) return;
        for (TicketKey k : held) {
            ServerLevel level = server.m_129880_(k.dim());
            if (level == null) continue;
            try {
                // Uses the same owner and ticking flag as acquire, so the matching ticket is
                // removed.
                ForgeChunkManager.forceChunk(level, "jalrano", war.getWarId(),
                    k.pos().f_45578_, k.pos().f_45579_, false, true);
            } catch (Throwable t) {
                JalraNo.LOG.warn("[jalrano/war-repair] release {} failed: {}", k, t.toString());
            }
        }
    }

    /** Acquire a forceLoad ticket for (dim, cp) and track in {@link #TICKETS}. Idempotent. */
    private static void acquire(MinecraftServer server, UUID warId, ServerLevel level, ChunkPos cp) {
        Set<TicketKey> held = TICKETS.computeIfAbsent(warId, k -> new HashSet<>());
        TicketKey key = new TicketKey(level.m_46472_(), cp);
        // Set.add returns false for a key already held, so a repeat acquire does not add a second
        // ticket.
        if (held.add(key)) {
            ForgeChunkManager.forceChunk(level, "jalrano", warId,
                cp.f_45578_, cp.f_45579_, true, true);
        }
    }

    /** Release a ticket for (dim, cp). Removes from tracking set. */
    private static void release(MinecraftServer server, UUID warId, ServerLevel level, ChunkPos cp) {
        Set<TicketKey> held = TICKETS.get(warId);
        if (held == null) return;
        TicketKey key = new TicketKey(level.m_46472_(), cp);
        // Only tickets recorded by acquire are released, so a repeat release does nothing.
        if (held.remove(key)) {
            ForgeChunkManager.forceChunk(level, "jalrano", warId,
                cp.f_45578_, cp.f_45579_, false, true);
        }
        // Empty sets are removed so TICKETS holds only wars with live tickets.
        if (held.isEmpty()) TICKETS.remove(warId);
    }

    /** Forget every tracked ticket for the given dim (used when the dim vanished). */
    private static void releaseDim(MinecraftServer server, UUID warId, ResourceKey<Level> dim) {
        Set<TicketKey> held = TICKETS.get(warId);
        if (held == null) return;
        held.removeIf(k -> k.dim().equals(dim));
        if (held.isEmpty()) TICKETS.remove(warId);
    }

    /** Best-effort .schem delete for queue-abort paths (e.g. dim no longer exists). */
    private static void deleteSchem(MinecraftServer server, UUID warId, ResourceKey<Level> dim, ChunkPos cp) {
        try {
            Files.deleteIfExists(WarBaseline.schemPath(server, warId, dim, cp));
        } catch (Throwable t) {
            JalraNo.LOG.debug("[jalrano/war-repair] delete schem {} {} failed: {}",
                dim.m_135782_(), cp, t.toString());
        }
    }

    /** Recursively delete the per-war baseline directory. Best-effort cleanup. */
    private static void cleanupWarDir(MinecraftServer server, UUID warId) {
        Path dir = WarBaseline.warBaselineDir(server, warId);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> stream = Files.walk(dir)) {
            stream.sorted(Comparator.reverseOrder())
                .forEach(p -> { try { Files.deleteIfExists(p); } catch (Throwable ignored) {} });
        } catch (Throwable t) {
            JalraNo.LOG.debug("[jalrano/war-repair] cleanup {} failed: {}", warId, t.toString());
        }
    }
}
