package dev.jalrano.war.snapshot;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.ActiveWar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Captures the chunks in a war's scope to per-chunk .schem files on disk.
 * A single tick captures at most {@code chunkBudget} chunks. Each chunk is
 * force-loaded only while it is captured; the ticket is released right after.
 *
 * <p>{@link #enqueueScope(ActiveWar)} skips chunks that are already captured or
 * already queued, so calling it again does not repeat work.
 */
public final class WarBaseline {

    private WarBaseline() {}

    /** Pending capture queues per war, per dimension. */
    private static final Map<UUID, Map<ResourceKey<Level>, Deque<ChunkPos>>> QUEUES = new LinkedHashMap<>();

    /** Total chunks pending across all dims for {@code warId}. 0 if no queue exists. */
    public static int pendingChunks(UUID warId) {
        var dims = QUEUES.get(warId);
        if (dims == null) return 0;
        int n = 0;
        for (Deque<ChunkPos> d : dims.values()) {
            n += d.size();
        }
        return n;
    }

    /** Total scoped chunks across all dims for {@code war}. */
    public static int totalScopeChunks(ActiveWar war) {
        return war == null ? 0 : war.snapshot().totalScopeChunks();
    }

    /**
     * Enqueue every scoped chunk in {@code war}'s snapshot that isn't captured yet.
     * Idempotent — already-captured and already-queued chunks are skipped.
     */
    public static void enqueueScope(ActiveWar war) {
        if (war == null) return;
        // Repeat calls reuse the existing per-war map, so new scope is appended to pending work.
        var dims = QUEUES.computeIfAbsent(war.getWarId(), k -> new LinkedHashMap<>());
        for (ResourceKey<Level> dim : war.snapshot().scopedDims()) {
            Deque<ChunkPos> q = dims.computeIfAbsent(dim, k -> new ArrayDeque<>());
            for (ChunkPos cp : war.snapshot().scopeIn(dim)) {
                if (!war.snapshot().isScopedButNotCaptured(dim, cp)) continue;
                // Deque.contains is a linear scan, so enqueueing n chunks into one dim costs up to
                // n*n comparisons.
                if (q.contains(cp)) continue;
                q.add(cp);
            }
        }
    }

    /** Drop the pending capture queue for {@code warId}. */
    public static void releaseAll(UUID warId) {
        QUEUES.remove(warId);
    }

    /**
     * Capture up to {@code chunkBudget} chunks from {@code war}'s queue, one dim
     * after another. Each chunk: forceLoad + capture + forceUnload. Dims without a
     * live {@link ServerLevel} have their queue dropped.
     *
     * @return total chunks processed this tick across all dims.
     */
    public static int tick(MinecraftServer server, ActiveWar war, int chunkBudget) {
        if (server == null || war == null || chunkBudget <= 0) return 0;
        var dims = QUEUES.get(war.getWarId());
        // A missing map also covers a war whose queue was dropped by releaseAll. That war is still
        // marked complete.
        if (dims == null || dims.isEmpty()) {
            if (!war.isBaselineComplete()) {
                // Nothing queued: mark complete so the war doesn't wait forever.
                war.setBaselineComplete(true);
            }
            return 0;
        }
        int minY = JalranoConfig.SERVER.baselineMinY.get();
        int scanned = 0;

        outer:
        for (var dimEntry : Set.copyOf(dims.entrySet())) {
            ResourceKey<Level> dim = dimEntry.getKey();
            ServerLevel level = server.m_129880_(dim);
            Deque<ChunkPos> q = dimEntry.getValue();
            // Chunks dropped here are never captured, yet the baseline can still be marked
            // complete once the map empties.
            if (level == null) {
                // No live ServerLevel for this dim: drop its queue.
                dims.remove(dim);
                continue;
            }

            while (!q.isEmpty() && scanned < chunkBudget) {
                // The chunk is polled before capture, so a chunk that throws is not retried on a
                // later tick.
                ChunkPos cp = q.poll();
                try {
                    captureChunk(server, level, cp, war, minY);
                } catch (Throwable t) {
                    // Log + drop the chunk without addCaptured.
                    JalraNo.LOG.error("[jalrano/war-baseline] capture {} {} FAILED",
                        dim.m_135782_(), cp, t);
                }
                // Failures count against the budget too. Example: budget 4 with 2 failures and 2
                // successes returns 4.
                scanned++;
                // Breaking out skips the emptiness check below. A dim emptied by its last budgeted
                // chunk is removed next tick, so completion can land one tick later.
                if (scanned >= chunkBudget) break outer;
            }
            // Queue exhausted: drop this dim.
            if (q.isEmpty()) dims.remove(dim);
        }

        // Completion is logged once only: QUEUES loses the war here, so later ticks take the early
        // branch.
        if (dims.isEmpty()) {
            // Done — drop queue, mark complete, log.
            QUEUES.remove(war.getWarId());
            war.setBaselineComplete(true);
            JalraNo.LOG.info("[jalrano/war-baseline] war {} baseline complete: {} chunk(s) captured",
                war.getWarId(), war.snapshot().totalCapturedChunks());
        }

        return scanned;
    }

    /**
     * Force-load {@code cp}, save it through {@link WorldEditBridge}, and record the
     * chunk as captured in the war's snapshot. Force-unload is in a finally block so
     * an exception mid-save can't leak the ticket.
     */
    private static void captureChunk(MinecraftServer server, ServerLevel level, ChunkPos cp, ActiveWar war, int minY)
            throws Exception {
        // The ticket owner is the war id, so the same chunk in two wars holds two separate
        // tickets. The release must repeat the same owner and ticking flag to remove this ticket.
        ForgeChunkManager.forceChunk(level, "jalrano", war.getWarId(),
            cp.f_45578_, cp.f_45579_, true, true);
        try {
            level.m_6325_(cp.f_45578_, cp.f_45579_);   // load the chunk
            Path out = schemPath(server, war.getWarId(), level.m_46472_(), cp);
            WorldEditBridge.captureChunk(level, cp, minY, out);
            // Recorded only after the .schem write returns, so a throwing capture leaves the chunk
            // uncaptured.
            war.snapshot().addCaptured(level.m_46472_(), cp);
        } finally {
            ForgeChunkManager.forceChunk(level, "jalrano", war.getWarId(),
                cp.f_45578_, cp.f_45579_, false, true);
        }
    }

    /** {@code <worldDir>/jalrano/baselines/<warId>/<namespace>__<path>__<cx>_<cz>.schem}. */
    public static Path schemPath(MinecraftServer server, UUID warId, ResourceKey<Level> dim, ChunkPos cp) {
        ResourceLocation id = dim.m_135782_();
        // "__" stands in for ":" to keep the file name path-safe.
        String fname = id.m_135827_() + "__" + id.m_135815_() + "__" + cp.f_45578_ + "_" + cp.f_45579_ + ".schem";
        // This must stay under warBaselineDir, because the disk count and the cleanup walk only
        // that directory.
        return server.m_129843_(LevelResource.f_78182_)
            .resolve("jalrano")
            .resolve("baselines")
            .resolve(warId.toString())
            .resolve(fname);
    }

    /** {@code <worldDir>/jalrano/baselines/<warId>/}. */
    public static Path warBaselineDir(MinecraftServer server, UUID warId) {
        return server.m_129843_(LevelResource.f_78182_)
            .resolve("jalrano")
            .resolve("baselines")
            .resolve(warId.toString());
    }

    /** Count .schem files on disk for a war. Returns -1 on I/O error. */
    public static int countSchemsOnDisk(MinecraftServer server, UUID warId) {
        Path dir = warBaselineDir(server, warId);
        // A missing directory counts as 0, distinct from the -1 returned on an I/O error.
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> stream = Files.walk(dir)) {
            // Files.walk is recursive, so .schem files in subdirectories are counted too.
            return (int) stream.filter(p -> p.getFileName().toString().endsWith(".schem")).count();
        } catch (Throwable t) {
            return -1;
        }
    }

    /** Best-effort recursive delete of the war's baseline directory. */
    public static void deleteWarBaselineDir(MinecraftServer server, UUID warId) {
        Path dir = warBaselineDir(server, warId);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> stream = Files.walk(dir)) {
            // Reverse path order deletes children before their parent directories, so each
            // directory is empty when it is deleted.
            stream.sorted(Comparator.reverseOrder())
                .forEach(p -> { try { Files.deleteIfExists(p); } catch (Throwable ignored) {} });
        } catch (Throwable t) {
            JalraNo.LOG.debug("[jalrano/war-baseline] cleanup {} failed: {}", warId, t.toString());
        }
    }
}
