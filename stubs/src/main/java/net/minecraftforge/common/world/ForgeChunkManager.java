// Stand-in for Forge: forced-chunk tickets, kept per level, mod and owner.
package net.minecraftforge.common.world;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class ForgeChunkManager {
    private record Ticket(String modId, UUID owner, int chunkX, int chunkZ, boolean ticking) {}

    private static final Map<ServerLevel, Set<Ticket>> TICKETS = new WeakHashMap<>();

    private ForgeChunkManager() {}

    /** Adds or removes one owner's ticket; true when the ticket set changed. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
                                                  boolean add, boolean ticking) {
        Set<Ticket> set = TICKETS.computeIfAbsent(level, l -> new HashSet<>());
        Ticket t = new Ticket(modId, owner, chunkX, chunkZ, ticking);
        return add ? set.add(t) : set.remove(t);
    }
}
