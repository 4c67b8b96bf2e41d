package dev.jalrano.protect;

import com.talhanation.recruits.SiegeEvent;

import dev.jalrano.JalraNo;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Suppresses Recruits sieges: both the {@code Start} and {@code Tick} events are canceled
 * at {@code HIGHEST} priority.
 */
public final class RecruitsGuard {
    private RecruitsGuard() {}

    /**
     * HIGHEST priority cancels the siege before lower-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSiegeStart(SiegeEvent.Start event) {
        event.setCanceled(true);
        JalraNo.LOG.debug("[jalrano/W01] vetoed Recruits SiegeEvent.Start in {}",
            event.getLevel().m_46472_().m_135782_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSiegeTick(SiegeEvent.Tick event) {
        // Every tick event is canceled. Unlike Start, nothing is logged here because it fires
        // repeatedly.
        event.setCanceled(true);
    }
}
