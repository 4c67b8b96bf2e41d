package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.PatternMatcher;
import dev.jalrano.war.lifecycle.WarTrace;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Right-click / use guard for war combatants.
 *
 * <ul>
 *   <li>an item matched by jalrano.bothUseDenyPatterns is denied for combatants
 *       of either side;</li>
 *   <li>any other item use by a combatant that an earlier handler canceled is
 *       uncanceled again.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "jalrano")
public final class CombatUseGuard {

    private CombatUseGuard() {
    }

    /**
     * Deny matcher compiled from the current config list; it is recompiled
     * whenever the list instance returned by the config changes.
     */
    private static List<? extends String> denySrc;
    private static PatternMatcher denyMatcher = PatternMatcher.compile(List.of());

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) return;
        // Item uses are located at the player's own position and block uses at the clicked block,
        // and the combatant role is resolved against that position.
        check(event, event.getEntity(), event.getItemStack(), event.getEntity().m_20183_());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        check(event, event.getEntity(), event.getItemStack(), event.getPos());
    }

    /** Runs at LOWEST so it sees the cancellation state left by other handlers;
     *  receiveCanceled keeps it firing when an earlier handler already canceled,
     *  so the uncancel logic works. */
    private static void check(Event event, Player player, ItemStack stack, BlockPos pos) {
        // Empty stacks are ignored, so an empty-hand click is never denied or uncanceled.
        if (player == null || stack == null || stack.m_41619_()) return;
        CombatantRole.Result role = CombatantRole.resolve(player.m_9236_(), player, pos);
        if (!role.isCombatant()) return;
        var deny = matcher();
        // An empty pattern list skips matching, so no item is denied.
        boolean denyMatch = !deny.isEmpty() && deny.matchesItem(stack);
        boolean canceled = isCanceled(event);

        WarTrace.log("use", "side={} player={} item={} pos={} denyMatch={} canceled={}",
                role.side(), player.m_7755_().getString(), itemId(stack), pos, denyMatch, canceled);

        if (denyMatch) {
            // A deny item whose use is already canceled is left as it is, with no second FAIL
            // result or message.
            if (!canceled) {
                // Cancel and report FAIL as the interaction result.
                if (event instanceof PlayerInteractEvent.RightClickItem rci) {
                    rci.setCanceled(true);
                    rci.setCancellationResult(InteractionResult.FAIL);
                } else if (event instanceof PlayerInteractEvent.RightClickBlock rcb) {
                    rcb.setCanceled(true);
                    rcb.setCancellationResult(InteractionResult.FAIL);
                }
                notifyDenied(player);
                JalraNo.LOG.debug("[jalrano/U01] use denied side={} item={} pos={}",
                        role.side(), itemId(stack), pos);
            }
            // Deny items return here, so the uncancel branch below never applies to them.
            return;
        }

        // Non-deny item: if an earlier handler canceled the use, override the cancel.
        if (canceled) {
            if (event instanceof PlayerInteractEvent.RightClickItem rci) {
                rci.setCanceled(false);
            } else if (event instanceof PlayerInteractEvent.RightClickBlock rcb) {
                rcb.setCanceled(false);
                // Let both the block use and the item use proceed.
                rcb.setUseBlock(Event.Result.ALLOW);
                rcb.setUseItem(Event.Result.ALLOW);
            }
            JalraNo.LOG.debug("[jalrano/U01] use uncanceled side={} item={} pos={}",
                    role.side(), itemId(stack), pos);
        }
    }

    /**
     * Any other event type counts as not canceled.
     */
    private static boolean isCanceled(Event event) {
        if (event instanceof PlayerInteractEvent.RightClickItem rci) return rci.isCanceled();
        if (event instanceof PlayerInteractEvent.RightClickBlock rcb) return rcb.isCanceled();
        return false;
    }

    private static void notifyDenied(Player player) {
        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(Component
                    .m_237113_("[jalrano] item disabled in this war zone")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    /**
     * Returns "?" on any failure, so building a log line never throws on a missing registry key.
     */
    private static String itemId(ItemStack stack) {
        try {
            return ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                    .toString();
        } catch (Throwable t) {
            return "?";
        }
    }

    /**
     * The list is compared by identity, so the matcher is recompiled only when the config returns
     * a different list instance. denySrc starts null, so the first call always compiles. The
     * method is synchronized so that denySrc and denyMatcher are always updated together.
     */
    private static synchronized PatternMatcher matcher() {
        List<? extends String> cur =
                JalranoConfig.SERVER.bothUseDenyPatterns.get();
        if (cur != denySrc) {
            denySrc = cur;
            denyMatcher = PatternMatcher.compile(cur);
        }
        return denyMatcher;
    }
}
