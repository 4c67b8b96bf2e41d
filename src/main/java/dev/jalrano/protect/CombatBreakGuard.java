package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarTrace;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Combat block-break gate.
 *
 * Three branches decided off {@link CombatantRole}:
 * <ol>
 *   <li><b>non-combatant</b> -- pass through untouched.</li>
 *   <li><b>defender while the war phase restricts rebuilding</b> -- break denied.</li>
 *   <li><b>any other combatant</b> -- allow break (clear any cancel).</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class CombatBreakGuard {

  private CombatBreakGuard() {}

  /**
   * LOWEST with receiveCanceled runs this after other handlers, so its decision overrides theirs
   * for combatants.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
  public static void onBreak(BlockEvent.BreakEvent event) {
    if (event.getLevel().m_5776_()) return;
    Player player = event.getPlayer();
    if (player == null) return;

    // Assumes the event level is a Level; any other LevelAccessor would throw ClassCastException
    // here.
    Level lvl = (Level) event.getLevel();
    CombatantRole.Result role = CombatantRole.resolve(lvl, player, event.getPos());
    if (!role.isCombatant()) {
      // Non-combatant: leave the event as it is.
      WarTrace.log("break", "non-combatant player={} pos={} canceled={}",
          player.m_7755_().getString(), event.getPos(), event.isCanceled());
      return;
    }
    WarTrace.log("break", "combatant side={} player={} pos={} canceled={}",
        role.side(), player.m_7755_().getString(), event.getPos(), event.isCanceled());

    // A null war skips this branch, so that defender falls through and has any cancel cleared.
    if (role.side() == CombatantRole.Side.DEFENDER
        && role.war() != null
        && role.war().getPhase().restrictsDefenderRebuild()) {
      // Defenders cannot break while the phase restricts rebuilding.
      if (!event.isCanceled()) event.setCanceled(true);
      JalraNo.LOG.debug("[jalrano/PIL] defender break denied during PILLAGE player={} pos={}",
          player.m_7755_().getString(), event.getPos());
      return;
    }

    // Other combatants: clear any cancellation.
    if (event.isCanceled()) {
      event.setCanceled(false);
      JalraNo.LOG.debug("[jalrano/B01] break uncanceled side={} player={} pos={}",
          role.side(), player.m_7755_().getString(), event.getPos());
    }
  }
}
