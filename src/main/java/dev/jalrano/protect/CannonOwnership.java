/*
 * Records which player and FTB team placed a cannon, and tells players about it. onPlace runs at
 * lowest priority on server-side placements by players. When the placed block entity implements
 * JalranoCannonOwner, it overwrites the stored owner and team and calls m_6596_ on the block
 * entity. It then logs the old and new team and messages the nearest player. onMount gives a
 * mounting server player a chat line naming the owning team, or an unowned notice. FTB Teams
 * lookups catch any Throwable and fall back to null or a short id.
 */
package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.WarTrace;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Cannon ownership. Stamp owner UUID + FTB team on placement.
 * Notify on mount.
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class CannonOwnership {

  /**
   * Distance in blocks; nearestPlayer compares squared distances, so the limit is 64 × 64 = 4096.
   */
  private static final double NOTIFY_RADIUS = 64.0;

  private CannonOwnership() {}

  /**
   * Stamp owner on cannon placement, including teamless placers (the team
   * is then stored as null).
   */
  @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
  public static void onPlace(BlockEvent.EntityPlaceEvent event) {
    // Skip places that another handler canceled.
    if (event.isCanceled()) return;
    LevelAccessor lvl = event.getLevel();
    if (lvl.m_5776_()) return;
    // Only server levels continue, since the block entity must be read and stamped there.
    if (!(lvl instanceof ServerLevel level)) return;
    // Only players stamp ownership; placements by other entities leave any stored owner as it was.
    if (!(event.getEntity() instanceof Player player)) return;

    BlockPos pos = event.getPos();
    BlockEntity be = level.m_7702_(pos);
    // Blocks whose entity does not implement JalranoCannonOwner are ignored.
    if (!(be instanceof JalranoCannonOwner owner)) return;

    // The old team is read before the overwrite so broadcastAssignment can tell a reassignment
    // from a first assignment.
    UUID prevTeam = owner.jalrano$getOwnerTeam();
    UUID playerId = player.m_20148_();
    // This is null when the player has no FTB team or the API throws, and the null is stored as it
    // is.
    UUID teamId = teamIdOfPlayer(playerId);
    // The overwrite has no condition, so a player on another team who places the cannon again
    // takes it over.
    owner.jalrano$setOwner(playerId, teamId);
    be.m_6596_();

    WarTrace.log("explosion",
        "cannon-owner stamp pos={} placer={} team={} prev={}",
        pos, player.m_7755_().getString(),
        WarTrace.idShort(teamId),
        WarTrace.idShort(prevTeam));
    broadcastAssignment(level, pos, player, teamId, prevTeam);
  }

  /** Notify the rider on mount. */
  @SubscribeEvent
  public static void onMount(EntityMountEvent event) {
    // Dismount events are ignored.
    if (!event.isMounting()) return;
    if (event.getLevel().m_5776_()) return;

    Entity rider = event.getEntityMounting();
    if (!(rider instanceof ServerPlayer player)) return;
    Entity ridden = event.getEntityBeingMounted();
    // Only mounts implementing JalranoCannonOwner get a notice; all other mounts are ignored.
    if (!(ridden instanceof JalranoCannonOwner owner)) return;

    // Only the team is shown; the stored owner player is not read here.
    UUID teamId = owner.jalrano$getOwnerTeam();
    BlockPos pos = ridden.m_20183_();

    // Unowned cannons get an informational notice.
    Component msg;
    // A null team covers cannons stamped by a teamless placer and cannons never stamped at all;
    // both get the gray wilderness notice.
    if (teamId == null) {
      msg = Component.m_237113_("[CnC War] You mounted an unowned cannon at ["
              + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
              + "] -- shells will fire as wilderness.")
          .m_130940_(ChatFormatting.GRAY);
    } else {
      msg = Component.m_237113_("[CnC War] You mounted a cannon at ["
              + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
              + "] owned by " + teamLabel(teamId) + ".")
          .m_130940_(ChatFormatting.AQUA);
    }
    player.m_213846_(msg);
    WarTrace.log("explosion",
        "cannon-owner mount entity={} player={} team={}",
        ridden.m_6095_().toString(),
        player.m_7755_().getString(), WarTrace.idShort(teamId));
  }

  @Nullable
  private static UUID teamIdOfPlayer(@Nullable UUID playerId) {
    if (playerId == null) return null;
    try {
      Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamForPlayerID(playerId);
      return t.map(Team::getId).orElse(null);
    } catch (Throwable ignored) {
      return null;
    }
  }

  private static String teamLabel(@Nullable UUID teamId) {
    if (teamId == null) return "<none>";
    try {
      Optional<Team> t = FTBTeamsAPI.api().getManager().getTeamByID(teamId);
      return t.map(Team::getShortName).orElse(WarTrace.idShort(teamId));
    } catch (Throwable ignored) {
      return WarTrace.idShort(teamId);
    }
  }

  /**
   * Tell the nearest player in range about the cannon's team binding; logs
   * the line instead when nobody is nearby.
   */
  private static void broadcastAssignment(ServerLevel level, BlockPos pos,
                                           Player placer, @Nullable UUID newTeam,
                                           @Nullable UUID prevTeam) {
    String body;
    // This is true only when an earlier team existed and differs from the new one. Example: prev
    // A, new B gives a gold "reassigned from A to B". Prev null gives a plain aqua assignment.
    // Prev A, new null takes the teamless wording but still uses gold.
    boolean reassigned = (prevTeam != null && !prevTeam.equals(newTeam));
    if (newTeam == null) {
      body = "Cannon at [" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
          + "] placed by " + placer.m_7755_().getString() + " has no team binding (placer is teamless).";
    } else if (reassigned) {
      body = "Cannon at [" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
          + "] reassigned from " + teamLabel(prevTeam) + " to " + teamLabel(newTeam)
          + " by " + placer.m_7755_().getString() + ".";
    } else {
      body = "Cannon at [" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
          + "] assigned to " + teamLabel(newTeam) + " (placed by " + placer.m_7755_().getString() + ").";
    }
    Component msg = Component.m_237113_("[CnC War] " + body)
        .m_130940_(reassigned ? ChatFormatting.GOLD : ChatFormatting.AQUA);
    // Only one player is told, not everyone in range.
    ServerPlayer nearest = nearestPlayer(level, pos);
    if (nearest != null) {
      nearest.m_213846_(msg);
    } else {
      // Fallback: nobody nearby, keep the line in the log.
      JalraNo.LOG.info("[jalrano/CX3d] {} (no nearby player to notify)", body);
    }
  }

  /** Nearest player within NOTIFY_RADIUS blocks; null if none. */
  @Nullable
  private static ServerPlayer nearestPlayer(ServerLevel level, BlockPos pos) {
    // Distances are measured to the centre of the block, 0.5 in from its corner on each axis.
    double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 0.5, cz = pos.m_123343_() + 0.5;
    double bestSq = NOTIFY_RADIUS * NOTIFY_RADIUS;
    ServerPlayer best = null;
    for (ServerPlayer p : level.m_6907_()) {
      double dsq = p.m_20275_(cx, cy, cz);
      // The bound shrinks to each match, so a closer player replaces the current best. With `<=`,
      // ties go to the later player in iteration order, and a player exactly 64 blocks away still
      // qualifies.
      if (dsq <= bestSq) {
        bestSq = dsq;
        best = p;
      }
    }
    return best;
  }
}
