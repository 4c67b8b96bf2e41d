package dev.jalrano.war;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.ActiveWar;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Server-level war state, persisted as a {@link SavedData} on the overworld.
 *
 * <ol>
 *   <li><b>{@code active} flag</b> — global switch; while on, every pair of teams counts as
 *       at war. Kept separate from the pair registry.</li>
 *   <li><b>{@link #allowDeclarations}</b> — whether war declarations are allowed.</li>
 *   <li><b>{@link #warPairs}</b> — set of team pairs currently at war with each other.
 *       Order-insensitive via {@link WarPair#of}.</li>
 *   <li><b>{@link #spoofedTeams}</b> — admin-spoofed team list.</li>
 *   <li><b>{@link #lifecycleWars}</b> — active wars keyed by war id.</li>
 * </ol>
 *
 * <p>The static {@code cached*} fields mirror the flag, spoofed teams and war pairs so hot
 * paths can read them without a server reference.
 */
public final class WarState extends SavedData {
    /**
     * Name of the saved file in the overworld's data storage. Changing it orphans existing saved
     * state.
     */
    private static final String DATA_NAME = "jalrano_war_state";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_SPOOFED = "spoofedTeams";
    private static final String KEY_WARS = "wars";
    private static final String KEY_PAIR_A = "a";
    private static final String KEY_PAIR_B = "b";
    private static final String KEY_ALLOW_DECLARATIONS = "allowDeclarations";
    private static final String KEY_LIFECYCLE_WARS = "lifecycleWars";

    private boolean active;
    /**
     * Defaults to true, which matches how load treats a missing key.
     */
    private boolean allowDeclarations = true;
    private final Set<UUID> spoofedTeams = new LinkedHashSet<>();
    private final Set<WarPair> warPairs = new LinkedHashSet<>();
    private final Map<UUID, ActiveWar> lifecycleWars = new LinkedHashMap<>();

    /** Lock-free flags read by hot paths. */
    private static volatile boolean cachedActive = false;
    /**
     * Static and shared by every WarState instance. These only reflect saved state after load,
     * refreshCache or a setter has run, and hold these defaults until then.
     */
    private static volatile boolean cachedAllowDeclarations = true;
    private static volatile Set<UUID> cachedSpoofed = Set.of();
    private static volatile Set<WarPair> cachedPairs = Set.of();

    public WarState() {}

    /** Reads the state from NBT and refreshes the static cache. */
    public static WarState load(CompoundTag tag) {
        WarState state = new WarState();
        // A missing "active" key reads as false, so older saves start with the global switch off.
        state.active = tag.m_128471_(KEY_ACTIVE);
        // A missing key means declarations are allowed.
        state.allowDeclarations = !tag.m_128441_(KEY_ALLOW_DECLARATIONS)
            || tag.m_128471_(KEY_ALLOW_DECLARATIONS);

        if (tag.m_128425_(KEY_SPOOFED, Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(KEY_SPOOFED, Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Entries that fail UUID.fromString are dropped. The next save writes the list
                    // without them.
                    state.spoofedTeams.add(UUID.fromString(list.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                    // Skip malformed entries; never crash on a corrupted SavedData file.
                }
            }
        }

        if (tag.m_128425_(KEY_WARS, Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(KEY_WARS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                try {
                    UUID a = UUID.fromString(entry.m_128461_(KEY_PAIR_A));
                    UUID b = UUID.fromString(entry.m_128461_(KEY_PAIR_B));
                    // Rebuilt through WarPair.of, so pair order in the file does not matter.
                    state.warPairs.add(WarPair.of(a, b));
                } catch (IllegalArgumentException ignored) {
                    // Same defensive treatment as spoofedTeams above.
                }
            }
        }

        if (tag.m_128425_(KEY_LIFECYCLE_WARS, Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(KEY_LIFECYCLE_WARS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ActiveWar war = ActiveWar.load(list.m_128728_(i));
                if (war != null) {
                    // Keyed by getWarId(). If two entries share an id, the later one overwrites
                    // the earlier.
                    state.lifecycleWars.put(war.getWarId(), war);
                } else {
                    JalraNo.LOG.warn("[jalrano/war-state] dropping malformed lifecycle war entry at index {}", i);
                }
            }
        }

        // Loading replaces the static cache wholesale, so whichever WarState loaded last is what
        // the hot paths see.
        cachedActive = state.active;
        cachedAllowDeclarations = state.allowDeclarations;
        cachedSpoofed = Set.copyOf(state.spoofedTeams);
        cachedPairs = Set.copyOf(state.warPairs);
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(KEY_ACTIVE, active);
        tag.m_128379_(KEY_ALLOW_DECLARATIONS, allowDeclarations);

        ListTag spoofList = new ListTag();
        for (UUID id : spoofedTeams) {
            spoofList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_(KEY_SPOOFED, spoofList);

        ListTag warList = new ListTag();
        for (WarPair pair : warPairs) {
            CompoundTag entry = new CompoundTag();
            // lo and hi are stored as a and b. load re-canonicalises them, so the stored order is
            // informational only.
            entry.m_128359_(KEY_PAIR_A, pair.lo().toString());
            entry.m_128359_(KEY_PAIR_B, pair.hi().toString());
            warList.add(entry);
        }
        tag.m_128365_(KEY_WARS, warList);

        ListTag lifecycleList = new ListTag();
        for (ActiveWar war : lifecycleWars.values()) {
            lifecycleList.add(war.save(new CompoundTag()));
        }
        tag.m_128365_(KEY_LIFECYCLE_WARS, lifecycleList);
        return tag;
    }

    // ------------------------------------------------------------------
    // Global active flag
    // ------------------------------------------------------------------

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // setDirty-style marking happens only on a real change. The cache is written either way so
        // it resyncs with this instance.
        if (this.active != active) {
            this.active = active;
            m_77762_();
        }
        cachedActive = active;
    }

    public boolean isAllowDeclarations() {
        return allowDeclarations;
    }

    public void setAllowDeclarations(boolean allowDeclarations) {
        if (this.allowDeclarations != allowDeclarations) {
            this.allowDeclarations = allowDeclarations;
            m_77762_();
        }
        cachedAllowDeclarations = allowDeclarations;
    }

    // ------------------------------------------------------------------
    // Per-team spoof mask
    // ------------------------------------------------------------------

    public Set<UUID> getSpoofedTeams() {
        // Returns a snapshot. Later adds and removes do not show up in it.
        return Collections.unmodifiableSet(new LinkedHashSet<>(spoofedTeams));
    }

    public boolean addSpoofedTeam(UUID teamId) {
        // The cache is rebuilt only when the set actually changed, so a duplicate add costs
        // nothing.
        if (spoofedTeams.add(teamId)) {
            m_77762_();
            cachedSpoofed = Set.copyOf(spoofedTeams);
            return true;
        }
        return false;
    }

    public boolean removeSpoofedTeam(UUID teamId) {
        if (spoofedTeams.remove(teamId)) {
            m_77762_();
            cachedSpoofed = Set.copyOf(spoofedTeams);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Per-pair war registry
    // ------------------------------------------------------------------

    public Set<WarPair> getWarPairs() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(warPairs));
    }

    /**
     * Authoritative "is a and b currently at war" query. The global {@link #active} flag acts
     * as a hard override — while global jalrano is on, every team is implicitly at war.
     */
    public boolean isAtWar(UUID a, UUID b) {
        // The flag is checked before nulls, so while active even a null team counts as at war.
        if (active) return true;
        if (a == null || b == null) return false;
        return warPairs.contains(WarPair.of(a, b));
    }

    public boolean declareWar(UUID a, UUID b) {
        // A team cannot be at war with itself. Nulls are rejected here because WarPair.of does not
        // accept them.
        if (a == null || b == null || a.equals(b)) return false;
        if (warPairs.add(WarPair.of(a, b))) {
            m_77762_();
            cachedPairs = Set.copyOf(warPairs);
            return true;
        }
        return false;
    }

    public boolean endWar(UUID a, UUID b) {
        if (a == null || b == null) return false;
        // Order-insensitive: endWar(b, a) removes a pair declared as declareWar(a, b).
        if (warPairs.remove(WarPair.of(a, b))) {
            m_77762_();
            cachedPairs = Set.copyOf(warPairs);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    // Lifecycle wars
    // ------------------------------------------------------------------

    public Collection<ActiveWar> getActiveWars() {
        // A live read-only view, unlike the snapshots above. It changes as wars are added or
        // removed.
        return Collections.unmodifiableCollection(lifecycleWars.values());
    }

    @Nullable
    public ActiveWar getActiveWar(UUID warId) {
        return warId == null ? null : lifecycleWars.get(warId);
    }

    public boolean addActiveWar(ActiveWar war) {
        if (war == null) return false;
        // A second war with an existing id is refused and the first one is kept.
        if (lifecycleWars.putIfAbsent(war.getWarId(), war) == null) {
            m_77762_();
            return true;
        }
        return false;
    }

    public boolean removeActiveWar(UUID warId) {
        if (warId == null) return false;
        if (lifecycleWars.remove(warId) != null) {
            m_77762_();
            return true;
        }
        return false;
    }

    /** Clears all lifecycle wars and war pairs; returns the number of lifecycle wars removed. */
    public int clearAllActiveWars() {
        int count = lifecycleWars.size();
        lifecycleWars.clear();
        // The war pairs are cleared too, but the global active flag and spoofed teams are kept.
        // The return value counts lifecycle wars only, not pairs.
        warPairs.clear();
        cachedPairs = Set.of();
        m_77762_();
        return count;
    }

    // ------------------------------------------------------------------
    // Static accessors
    // ------------------------------------------------------------------

    public static WarState get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        // The first call per server runs load and refreshes the cache. If nothing is saved yet, a
        // fresh WarState is created and the cache keeps its current values.
        return storage.m_164861_(WarState::load, WarState::new, DATA_NAME);
    }

    // ------------------------------------------------------------------
    // Hot-path fast reads — lock-free, never touches a server reference
    // ------------------------------------------------------------------

    public static boolean isActiveCached() {
        return cachedActive;
    }

    public static boolean isAllowDeclarationsCached() {
        return cachedAllowDeclarations;
    }

    public static boolean isSpoofed(UUID teamId) {
        return teamId != null && cachedSpoofed.contains(teamId);
    }

    public static boolean hasSpoofedTeams() {
        return !cachedSpoofed.isEmpty();
    }

    public static boolean isAtWarCached(UUID a, UUID b) {
        if (cachedActive) return true;
        if (a == null || b == null) return false;
        // Shortcut for the common case of no pair wars, which avoids building a WarPair.
        if (cachedPairs.isEmpty()) return false;
        return cachedPairs.contains(WarPair.of(a, b));
    }

    public static boolean hasAnyPairWars() {
        return !cachedPairs.isEmpty();
    }

    /** Refresh the lock-free cache from the stored state. */
    public static void refreshCache(MinecraftServer server) {
        // Calling get here may itself trigger load, which already refreshes the cache. The copies
        // below then repeat that work.
        WarState state = get(server);
        cachedActive = state.isActive();
        cachedAllowDeclarations = state.allowDeclarations;
        cachedSpoofed = Set.copyOf(state.spoofedTeams);
        cachedPairs = Set.copyOf(state.warPairs);
    }

    /**
     * Canonical (unordered) war pair — {@code WarPair.of(a, b).equals(WarPair.of(b, a))} is
     * always true. Stored with the UUIDs sorted by {@link UUID#compareTo} so set membership
     * is symmetric.
     */
    public record WarPair(UUID lo, UUID hi) {
        public static WarPair of(UUID x, UUID y) {
            // Equal UUIDs give (x, x). A null argument throws, so callers must check for null
            // first. For example, of(b, a) with a < b stores lo = a and hi = b.
            return x.compareTo(y) <= 0 ? new WarPair(x, y) : new WarPair(y, x);
        }
    }
}
