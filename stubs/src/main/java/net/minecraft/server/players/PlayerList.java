// Stand-in for Minecraft: the online players and their op levels.
package net.minecraft.server.players;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> opLevels = new ConcurrentHashMap<>();

    public PlayerList(MinecraftServer server) {
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer by UUID; null when offline. */
    public ServerPlayer m_11259_(UUID id) {
        return byUuid.get(id);
    }

    /** Host: a player joins. */
    public void add(ServerPlayer player) {
        if (byUuid.putIfAbsent(player.m_20148_(), player) == null) players.add(player);
    }

    /** Host: a player leaves. */
    public void remove(ServerPlayer player) {
        if (byUuid.remove(player.m_20148_(), player)) players.remove(player);
    }

    /** Host: a player by name; null when offline. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            if (p.m_7755_().getString().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Host: op level 0 (none) to 4. */
    public void setOpLevel(UUID id, int level) {
        if (level <= 0) opLevels.remove(id);
        else opLevels.put(id, level);
    }

    public int getOpLevel(UUID id) {
        return opLevels.getOrDefault(id, 0);
    }
}
