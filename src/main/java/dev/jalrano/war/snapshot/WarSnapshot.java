/*
 * Records which chunks a war covers and which of them have a stored snapshot, each grouped by
 * dimension, and round-trips both through NBT. The scope and captured maps are independent, and
 * save and load are the only code that reads them together, alongside the scope-versus-captured
 * check. Scope only grows through freezeScope and is emptied only by clear. Captured chunks are
 * added and removed one at a time.
 */
package dev.jalrano.war.snapshot;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Persisted state of a war:
 * <ul>
 *   <li><b>scope</b> — the chunks frozen for the war, grouped by dimension.</li>
 *   <li><b>captured</b> — the chunks for which a snapshot has been stored,
 *       grouped by dimension.</li>
 * </ul>
 */
public final class WarSnapshot {

    /**
     * NBT layout: the root holds a list under "dims", and each element is a compound with a "dim"
     * id string plus "scope" and "captured" lists of long-encoded chunk positions.
     */
    private static final String KEY_DIMS = "dims";
    private static final String KEY_DIM_ID = "dim";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_CAPTURED = "captured";

    /**
     * Linked maps and sets keep insertion order, so save writes dimensions and chunks in the order
     * they were first added.
     */
    private final Map<ResourceKey<Level>, Set<ChunkPos>> scope = new LinkedHashMap<>();
    private final Map<ResourceKey<Level>, Set<ChunkPos>> captured = new LinkedHashMap<>();

    // -----------------------------------------------------------------------
    //  Scope
    // -----------------------------------------------------------------------

    public boolean isInScope(ResourceKey<Level> dim, ChunkPos pos) {
        Set<ChunkPos> dimScope = scope.get(dim);
        return dimScope != null && dimScope.contains(pos);
    }

    public void freezeScope(ResourceKey<Level> dim, Set<ChunkPos> chunks) {
        if (chunks == null || chunks.isEmpty()) return;
        // A null or empty set is ignored, so this never creates an empty per-dimension set.
        // Repeated calls take the union, and duplicate positions collapse in the set.
        scope.computeIfAbsent(dim, k -> new LinkedHashSet<>()).addAll(chunks);
    }

    public boolean hasScope() {
        // Checks the sets rather than scope.isEmpty(), because a set handed out by scopeIn can be
        // emptied by a caller while its key stays in the map.
        for (Set<ChunkPos> s : scope.values()) if (!s.isEmpty()) return true;
        return false;
    }

    public int totalScopeChunks() {
        int n = 0;
        for (Set<ChunkPos> s : scope.values()) n += s.size();
        return n;
    }

    /**
     * Returns the map's live key set, so later freezes show up in it.
     */
    public Set<ResourceKey<Level>> scopedDims() { return scope.keySet(); }

    public Set<ChunkPos> scopeIn(ResourceKey<Level> dim) {
        // A scoped dimension yields the internal set itself, and changes made through it alter
        // this snapshot. An unscoped dimension yields an immutable empty set.
        return scope.getOrDefault(dim, Set.of());
    }

    // -----------------------------------------------------------------------
    //  Captured
    // -----------------------------------------------------------------------

    /**
     * Insert a chunk into the captured set. Returns true iff the chunk was
     * newly added; false for a null dimension or position.
     */
    public boolean addCaptured(ResourceKey<Level> dim, ChunkPos pos) {
        if (dim == null || pos == null) return false;
        // For example, the first call for a new dimension creates its set and returns true. A
        // second call with the same position returns false.
        return captured.computeIfAbsent(dim, k -> new LinkedHashSet<>()).add(pos);
    }

    /**
     * Remove a chunk from the captured set, dropping the dimension entry once
     * it is empty. Returns true iff the chunk was present.
     */
    public boolean removeCaptured(ResourceKey<Level> dim, ChunkPos pos) {
        Set<ChunkPos> dimSet = captured.get(dim);
        if (dimSet == null) return false;
        boolean removed = dimSet.remove(pos);
        // Dropping the empty set keeps capturedDims limited to dimensions that still hold chunks,
        // and stops save from writing a captured-only dimension with two empty lists.
        if (dimSet.isEmpty()) captured.remove(dim);
        return removed;
    }

    public int totalCapturedChunks() {
        int n = 0;
        for (Set<ChunkPos> s : captured.values()) n += s.size();
        return n;
    }

    public Set<ResourceKey<Level>> capturedDims() { return captured.keySet(); }

    public Set<ChunkPos> capturedIn(ResourceKey<Level> dim) {
        return captured.getOrDefault(dim, Set.of());
    }

    /** True iff chunk is in scope but not in the captured set in its dim. */
    public boolean isScopedButNotCaptured(ResourceKey<Level> dim, ChunkPos pos) {
        Set<ChunkPos> sc = scope.get(dim);
        // A chunk outside scope is never reported, even if it sits in the captured set.
        if (sc == null || !sc.contains(pos)) return false;
        Set<ChunkPos> cap = captured.get(dim);
        return cap == null || !cap.contains(pos);
    }

    // -----------------------------------------------------------------------
    //  Lifecycle helpers
    // -----------------------------------------------------------------------

    /** Reset scope + captured. */
    public void clear() {
        scope.clear();
        captured.clear();
    }

    // -----------------------------------------------------------------------
    //  NBT round-trip
    // -----------------------------------------------------------------------

    public CompoundTag save(CompoundTag tag) {
        ListTag dimList = new ListTag();
        // Scope dimensions come first, then captured-only ones. For example, scope {overworld: A}
        // with captured {nether: B} writes two entries: overworld with scope [A] and captured [],
        // and nether with scope [] and captured [B].
        Set<ResourceKey<Level>> allDims = new LinkedHashSet<>();
        allDims.addAll(scope.keySet());
        allDims.addAll(captured.keySet());
        for (ResourceKey<Level> dim : allDims) {
            CompoundTag dimTag = new CompoundTag();
            dimTag.m_128359_(KEY_DIM_ID, dim.m_135782_().toString());
            ListTag scopeList = new ListTag();
            for (ChunkPos cp : scope.getOrDefault(dim, Set.of())) {
                scopeList.add(LongTag.m_128882_(cp.m_45588_()));
            }
            dimTag.m_128365_(KEY_SCOPE, scopeList);
            ListTag capList = new ListTag();
            for (ChunkPos cp : captured.getOrDefault(dim, Set.of())) {
                capList.add(LongTag.m_128882_(cp.m_45588_()));
            }
            dimTag.m_128365_(KEY_CAPTURED, capList);
            dimList.add(dimTag);
        }
        tag.m_128365_(KEY_DIMS, dimList);
        return tag;
    }

    public static WarSnapshot load(CompoundTag tag) {
        WarSnapshot snapshot = new WarSnapshot();
        // A tag without a "dims" list yields an empty snapshot rather than an error.
        if (!tag.m_128425_(KEY_DIMS, Tag.TAG_LIST)) return snapshot;
        ListTag dimList = tag.m_128437_(KEY_DIMS, Tag.TAG_COMPOUND);
        for (int i = 0; i < dimList.size(); i++) {
            CompoundTag dimTag = dimList.m_128728_(i);
            ResourceKey<Level> dim = ResourceKey.m_135785_(
                    Registries.f_256858_, new ResourceLocation(dimTag.m_128461_(KEY_DIM_ID))
            );
            Set<ChunkPos> scopeSet = new LinkedHashSet<>();
            ListTag scopeList = dimTag.m_128437_(KEY_SCOPE, Tag.TAG_LONG);
            for (int j = 0; j < scopeList.size(); j++) {
                // The cast relies on the list having been fetched with the long element type
                // requested on the line above.
                scopeSet.add(new ChunkPos(((LongTag) scopeList.get(j)).m_7046_()));
            }
            // Empty lists are skipped so that loading never creates empty per-dimension sets. This
            // matches what freezeScope and removeCaptured maintain.
            if (!scopeSet.isEmpty()) snapshot.scope.put(dim, scopeSet);
            Set<ChunkPos> capSet = new LinkedHashSet<>();
            ListTag capList = dimTag.m_128437_(KEY_CAPTURED, Tag.TAG_LONG);
            for (int j = 0; j < capList.size(); j++) {
                capSet.add(new ChunkPos(((LongTag) capList.get(j)).m_7046_()));
            }
            if (!capSet.isEmpty()) snapshot.captured.put(dim, capSet);
        }
        return snapshot;
    }
}
