// Stand-in for Respawning Structures: the predicates asked before a structure respawns.
package com.respawningstructures.event;

import com.respawningstructures.structure.StructureData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;

public final class StructureRespawnEvents {
    /** Every predicate must answer true for the respawn to go ahead. */
    public static final List<Predicate<CanRespawnEvent>> CAN_RESPAWN_EVENT = new CopyOnWriteArrayList<>();

    private StructureRespawnEvents() {}

    /** Host: asks each predicate in order; the first false vetoes the respawn. */
    public static boolean canRespawn(ServerLevel level, StructureData structureData) {
        CanRespawnEvent event = new CanRespawnEvent(level, structureData);
        for (Predicate<CanRespawnEvent> predicate : CAN_RESPAWN_EVENT) {
            if (!predicate.test(event)) return false;
        }
        return true;
    }

    public static class CanRespawnEvent {
        public final ServerLevel level;
        public final StructureData structureData;

        public CanRespawnEvent(ServerLevel level, StructureData structureData) {
            this.level = level;
            this.structureData = structureData;
        }
    }
}
