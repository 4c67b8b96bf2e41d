// Stand-in for FTB Chunks: its claim protection on Forge block events (break, place, right-click).
package dev.ftb.mods.ftbchunks;

import dev.ftb.mods.ftbchunks.api.ClaimedChunkManager;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public final class FTBChunks {
    private static final Set<IEventBus> REGISTERED = Collections.newSetFromMap(new IdentityHashMap<>());

    private FTBChunks() {}

    /** Host: adds FTB Chunks' protection listeners to the bus (a second call for the same bus does nothing). */
    public static void register(IEventBus bus) {
        if (!REGISTERED.add(bus)) return;
        bus.addListener(EventPriority.NORMAL, false, BlockEvent.BreakEvent.class, FTBChunks::onBreak);
        bus.addListener(EventPriority.NORMAL, false, BlockEvent.EntityPlaceEvent.class, FTBChunks::onPlace);
        bus.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickBlock.class, FTBChunks::onRightClickBlock);
    }

    private static ClaimedChunkManager manager() {
        return FTBChunksAPI.api().getManager();
    }

    static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() != null
                && manager().shouldPreventInteraction(event.getPlayer(), InteractionHand.MAIN_HAND, event.getPos(), Protection.EDIT_BLOCK, null)) {
            event.setCanceled(true);
        }
    }

    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() != null
                && manager().shouldPreventInteraction(event.getEntity(), InteractionHand.MAIN_HAND, event.getPos(), Protection.EDIT_BLOCK, null)) {
            event.setCanceled(true);
        }
    }

    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (manager().shouldPreventInteraction(event.getEntity(), InteractionHand.MAIN_HAND, event.getPos(), Protection.INTERACT_BLOCK, null)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }
}
