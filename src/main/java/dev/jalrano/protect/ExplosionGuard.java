package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps explosions from damaging claims that the explosion's source team
 * may not hostile-edit.
 *
 * <p>Two handlers on {@link ExplosionEvent.Detonate}:
 * <ul>
 *   <li>{@link EventPriority#HIGHEST} &mdash; snapshots the affected-block
 *       list before other handlers change it.</li>
 *   <li>{@link EventPriority#LOW} &mdash; re-adds snapshot positions that
 *       were dropped but lie in a claim the source team may hostile-edit,
 *       removes blocks in protected claims for explosions without a known
 *       source, and removes non-combatant entities (anything but
 *       {@link Player} / {@link Mob}) standing in protected claims.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class ExplosionGuard {

    private ExplosionGuard() {}

    /**
     * Pre-detonation snapshot, keyed by {@link Explosion}. Keys are weakly held
     * so entries self-clean when the Explosion object is GC'd.
     */
    private static final Map<Explosion, List<BlockPos>> SNAPSHOTS =
            Collections.synchronizedMap(new WeakHashMap<>());

    // -------------------------------------------------------------------------
    // Block filter + entity filter
    // -------------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDetonateSnapshot(ExplosionEvent.Detonate event) {
        if (event.getLevel().m_5776_()) return;
        SNAPSHOTS.put(event.getExplosion(), new ArrayList<>(event.getAffectedBlocks()));
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDetonate(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;

        Explosion exp = event.getExplosion();
        // Resolve exactly once; null means no team could be attributed.
        UUID sourceTeam = resolveSourceTeam(level, exp);
        boolean unknown = exp.m_253049_() == null && exp.m_252906_() == null;
        Vec3 center = exp.getPosition();
        WarTrace.log("explosion", "detonate pos={} sourceTeam={} unknown={} blocks={} entities={}",
                BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_),
                WarTrace.idShort(sourceTeam),
                unknown,
                event.getAffectedBlocks().size(),
                event.getAffectedEntities().size());

        int restored = restoreWarBlocks(level, sourceTeam,
                event.getAffectedBlocks(), SNAPSHOTS.remove(exp));
        if (restored > 0) {
            WarTrace.log("explosion", "restored {} war-permitted blocks at {}",
                    restored, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_));
            JalraNo.LOG.debug("[jalrano/G01R] restored {} war-permitted blocks at {}",
                    restored, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_));
        }

        if (unknown) {
            int blocks = filterBlocks(level, sourceTeam, event.getAffectedBlocks());
            if (blocks > 0) {
                WarTrace.log("explosion", "removed {} blocks from unknown-source explosion at {}",
                        blocks, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_));
                JalraNo.LOG.debug("[jalrano/G02] removed {} blocks from unknown-source explosion at {}",
                        blocks, BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_));
            }
        }

        int entities = filterEntities(level, sourceTeam, event.getAffectedEntities());
        if (entities > 0) {
            WarTrace.log("explosion", "removed {} non-combatant entities", entities);
            JalraNo.LOG.debug("[jalrano/G01] removed {} non-combatant entities from explosion damage",
                    entities);
        }
    }

    /**
     * Re-add snapshot positions that are missing from the current
     * affected-block list but lie in a claim the source team may
     * hostile-edit. Returns how many were re-added.
     */
    private static int restoreWarBlocks(Level level, @Nullable UUID sourceTeam,
                                         List<BlockPos> current, @Nullable List<BlockPos> snapshot) {
        if (snapshot == null || snapshot.isEmpty()) return 0;
        if (snapshot.size() == current.size()) return 0; // nothing was dropped

        Set<BlockPos> currentSet = new HashSet<>(current);
        int restored = 0;
        for (BlockPos pos : snapshot) {
            if (currentSet.contains(pos)) continue;
            ClaimedChunk claim = ClaimGuard.claimAt(level, pos);
            if (claim == null) continue;
            UUID target = WarPermissions.teamIdOf(claim.getTeamData());
            if (WarPermissions.allowsHostileEdit(level, sourceTeam, target)) {
                current.add(pos);
                restored++;
            }
        }
        return restored;
    }

    /**
     * Strip any block positions that fall inside a claim whose terrain is
     * protected from explosions and that we can't hostile-edit at. Edits
     * the passed list in place; returns how many were removed.
     */
    private static int filterBlocks(Level level, @Nullable UUID sourceTeam, List<BlockPos> blocks) {
        if (blocks.isEmpty()) return 0;
        Iterator<BlockPos> it = blocks.iterator();
        int removed = 0;
        while (it.hasNext()) {
            BlockPos pos = it.next();
            ClaimedChunk claim = ClaimGuard.claimAt(level, pos);
            if (claim == null) continue;
            if (claim.getTeamData().canExplosionsDamageTerrain()) continue;
            UUID target = WarPermissions.teamIdOf(claim.getTeamData());
            if (WarPermissions.allowsHostileEdit(level, sourceTeam, target)) continue;
            it.remove();
            removed++;
        }
        return removed;
    }

    /**
     * Strip any non-combatant entities out of the affected list if they're
     * standing inside a protected claim we don't allow hostile edit at.
     * Players and mobs are never stripped.
     */
    private static int filterEntities(Level level, @Nullable UUID sourceTeam, List<Entity> entities) {
        if (entities.isEmpty()) return 0;
        Iterator<Entity> it = entities.iterator();
        int removed = 0;
        while (it.hasNext()) {
            Entity e = it.next();
            if (e instanceof Player || e instanceof Mob) continue;
            ClaimedChunk claim = ClaimGuard.claimAt(level, e.m_20183_());
            if (claim == null) continue;
            if (claim.getTeamData().canExplosionsDamageTerrain()) continue;
            UUID target = WarPermissions.teamIdOf(claim.getTeamData());
            if (WarPermissions.allowsHostileEdit(level, sourceTeam, target)) continue;
            it.remove();
            removed++;
        }
        return removed;
    }

    // -------------------------------------------------------------------------
    // Explosion-source resolution
    // -------------------------------------------------------------------------

    /**
     * Resolve which team owns the explosion that fired this event:
     * <ol>
     *   <li>Indirect or direct source is a player &rarr; that player's team.</li>
     *   <li>Indirect or direct source is a {@link JalranoCannonSource} with a
     *       stamped team &rarr; the stamped team.</li>
     *   <li>Indirect or direct source is a {@link JalranoCannonSource} with a
     *       mount position &rarr; team of the claim at that position.</li>
     *   <li>Otherwise null.</li>
     * </ol>
     */
    @Nullable
    private static UUID resolveSourceTeam(Level level, Explosion exp) {
        // Indirect source first.
        LivingEntity indirect = exp.m_252906_();
        if (indirect instanceof Player player) return teamIdOf(player.m_20148_());

        // Then the direct source.
        Entity direct = exp.m_253049_();
        if (direct instanceof Player player) return teamIdOf(player.m_20148_());

        // Team stamped on a cannon-sourced entity, indirect then direct.
        UUID stamped = stampedTeamOf(indirect);
        if (stamped != null) {
            WarTrace.log("explosion", "cbc-cannon-source via indirect stamped team={}",
                    WarTrace.idShort(stamped));
            return stamped;
        }
        stamped = stampedTeamOf(direct);
        if (stamped != null) {
            WarTrace.log("explosion", "cbc-cannon-source via direct stamped team={}",
                    WarTrace.idShort(stamped));
            return stamped;
        }

        // Team of the claim holding the cannon mount, indirect then direct.
        UUID cannonTeam = cannonTeamOf(level, indirect);
        if (cannonTeam != null) {
            WarTrace.log("explosion", "cbc-cannon-source via indirect mount={} team={}",
                    ((JalranoCannonSource) indirect).jalrano$getSourcePos(),
                    WarTrace.idShort(cannonTeam));
            return cannonTeam;
        }

        cannonTeam = cannonTeamOf(level, direct);
        if (cannonTeam != null) {
            WarTrace.log("explosion", "cbc-cannon-source via direct mount={} team={}",
                    ((JalranoCannonSource) direct).jalrano$getSourcePos(),
                    WarTrace.idShort(cannonTeam));
            return cannonTeam;
        }

        return null;
    }

    /**
     * Returns the team stamped on a cannon-sourced entity, or null.
     */
    @Nullable
    private static UUID stampedTeamOf(@Nullable Entity entity) {
        if (entity instanceof JalranoCannonSource src) {
            return src.jalrano$getSourceTeam();
        }
        return null;
    }

    /**
     * Returns the team owning the claim at a cannon-sourced entity's mount
     * position, or null if there is no mount position or no claim there.
     */
    @Nullable
    private static UUID cannonTeamOf(Level level, @Nullable Entity entity) {
        if (entity instanceof JalranoCannonSource src) {
            BlockPos mount = src.jalrano$getSourcePos();
            if (mount == null) return null;
            ClaimedChunk claim = ClaimGuard.claimAt(level, mount);
            if (claim == null) return null;
            return WarPermissions.teamIdOf(claim.getTeamData());
        }
        return null;
    }

    /**
     * Resolve a player UUID to their FTB team UUID. Returns null if no team
     * is found or the lookup fails.
     */
    @Nullable
    private static UUID teamIdOf(UUID playerId) {
        if (playerId == null) return null;
        try {
            Optional<Team> team =
                    FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
            return team.map(Team::getId).orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
