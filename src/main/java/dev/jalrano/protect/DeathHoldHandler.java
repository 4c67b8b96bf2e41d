package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarTrace;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Death hold (D01).
 *
 * <p>When a war combatant respawns, they are teleported to the configured hold
 * point and kept there until the hold timer expires, then returned to where
 * they respawned.
 *
 * <p>Hold time is the configured initial time plus the configured increment for
 * each further death inside the configured rolling window.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class DeathHoldHandler {

    private DeathHoldHandler() {
    }

    /** uuid -> rolling death times (ms). */
    private static final Map<UUID, Deque<Long>> deathTimes = new HashMap<>();

    /** uuid -> release time and the respawn location to return to. */
    private static final Map<UUID, Pending> pending = new HashMap<>();

    private record Pending(long releaseAtMs, ResourceKey<Level> dim, Vec3 pos) {
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        MinecraftServer server = sp.f_8924_;
        // Combatant status is checked across all wars, so a death outside any war is neither
        // counted nor held.
        UUID team = CombatantRole.teamIdOf(sp.m_20148_());
        boolean combatant = WarPermissions.isCombatantInAnyWar(server, team);
        WarTrace.log("death", "death player={} team={} combatant={}",
                sp.m_7755_().getString(), WarTrace.idShort(team), combatant);
        if (!combatant) return;

        // Only combatant deaths are recorded. onRespawn reads this count later, so it already
        // includes the current death.
        recordDeath(sp.m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (event.isEndConquered()) return; // leaving the End is not a death respawn

        MinecraftServer server = sp.f_8924_;
        UUID team = CombatantRole.teamIdOf(sp.m_20148_());
        boolean combatant = WarPermissions.isCombatantInAnyWar(server, team);
        WarTrace.log("death", "respawn player={} team={} combatant={}",
                sp.m_7755_().getString(), WarTrace.idShort(team), combatant);
        if (!combatant) return;

        // Remember the respawn location so the player returns there on release.
        ResourceKey<Level> respawnDim = sp.m_284548_().m_46472_();
        Vec3 respawnPos = sp.m_20182_();

        // Teleport to hold point.
        ServerLevel target = resolveHoldLevel(server);
        if (target == null) {
            JalraNo.LOG.warn("[jalrano/D01] hold dimension '{}' missing; skipping hold for {}",
                    JalranoConfig.SERVER.deathTeleportDimension.get(), sp.m_7755_().getString());
            return;
        }

        // Adding 0.5 centres the player on the block, for example X 100 becomes 100.5. Y is used
        // as configured.
        double tx = JalranoConfig.SERVER.deathTeleportX.get() + 0.5;
        double ty = JalranoConfig.SERVER.deathTeleportY.get();
        double tz = JalranoConfig.SERVER.deathTeleportZ.get() + 0.5;
        sp.m_8999_(target, tx, ty, tz, sp.m_146908_(), sp.m_146909_());
        // Zeroing velocity stops momentum from before the teleport carrying over.
        sp.m_20256_(Vec3.f_82478_);

        // Schedule release.
        long holdSec = computeHoldSeconds(sp.m_20148_());
        // Wall-clock milliseconds, so the hold runs in real time whatever the tick rate. For
        // example, 20s gives now + 20000.
        long releaseAt = System.currentTimeMillis() + holdSec * 1000L;
        // This replaces any earlier pending hold for the player, so a new respawn restarts both
        // the timer and the return point.
        pending.put(sp.m_20148_(), new Pending(releaseAt, respawnDim, respawnPos));

        sp.m_5661_(Component.m_237113_(
                "[jalrano] held for " + holdSec + "s").m_130940_(ChatFormatting.YELLOW), false);
        JalraNo.LOG.info("[jalrano/D01] hold {} for {}s (recent deaths={})",
                sp.m_7755_().getString(), holdSec,
                deathTimes.getOrDefault(sp.m_20148_(), new ArrayDeque<>()).size());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Releases are checked once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END || pending.isEmpty()) return;
        long now = System.currentTimeMillis();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Iterator<Map.Entry<UUID, Pending>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Pending> e = it.next();
            if (now < e.getValue().releaseAtMs) continue;

            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            // A player who is offline at release time keeps the entry and is returned on the first
            // tick after reconnecting.
            if (sp == null) continue;
            it.remove();

            // Release: teleport back to the recorded respawn position.
            // If that dimension is not loaded, use the player's current level.
            ServerLevel destLevel = server.m_129880_(e.getValue().dim);
            if (destLevel == null) destLevel = sp.m_284548_();
            Vec3 pos = e.getValue().pos;
            sp.m_8999_(destLevel, pos.f_82479_, pos.f_82480_, pos.f_82481_, sp.m_146908_(), sp.m_146909_());
            sp.m_20256_(Vec3.f_82478_);
            sp.m_5661_(Component.m_237113_("[jalrano] released").m_130940_(ChatFormatting.GREEN), true);
        }
    }

    private static void recordDeath(UUID playerId) {
        long now = System.currentTimeMillis();
        Deque<Long> deque = deathTimes.computeIfAbsent(playerId, k -> new ArrayDeque<>());
        long windowMs = JalranoConfig.SERVER.deathHoldWindowSeconds.get() * 1000L;
        // Trim entries outside window.
        while (!deque.isEmpty() && now - deque.peekFirst() > windowMs) {
            deque.removeFirst();
        }
        deque.addLast(now);
    }

    private static long computeHoldSeconds(UUID playerId) {
        Deque<Long> deque = deathTimes.get(playerId);
        // Count is at least 1. For example, initial 10, increment 5 and three deaths in the window
        // give 10 + 5 × 2 = 20s.
        int count = deque == null ? 1 : Math.max(1, deque.size());
        long initial = JalranoConfig.SERVER.deathHoldInitialSeconds.get();
        long increment = JalranoConfig.SERVER.deathHoldIncrementSeconds.get();
        return initial + increment * (count - 1);
    }

    private static ServerLevel resolveHoldLevel(MinecraftServer server) {
        if (server == null) return null;
        // A malformed dimension id or any other failure yields null, and onRespawn then skips the
        // hold.
        try {
            ResourceLocation rl = new ResourceLocation(JalranoConfig.SERVER.deathTeleportDimension.get());
            return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, rl));
        } catch (Throwable t) {
            return null;
        }
    }
}
