// Stand-in for FTB Teams: a party team with its members' ranks.
package dev.ftb.mods.ftbteams.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Team {
    private final UUID id;
    private final String name;
    private UUID owner;
    private final Map<UUID, TeamRank> ranks = new LinkedHashMap<>();

    /** Host: made by {@link TeamManager#createParty}. */
    Team(UUID id, String name, UUID owner) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        ranks.put(owner, TeamRank.OWNER);
    }

    public UUID getId() {
        return id;
    }

    public Component getName() {
        return Component.m_237113_(name);
    }

    /** Name made safe for commands: lower case, anything but letters, digits and '_' becomes '_'. */
    public String getShortName() {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    public UUID getOwner() {
        return owner;
    }

    public TeamRank getRankForPlayer(UUID playerId) {
        return ranks.getOrDefault(playerId, TeamRank.NONE);
    }

    /** Players of rank MEMBER or better. */
    public Set<UUID> getMembers() {
        Set<UUID> members = new LinkedHashSet<>();
        ranks.forEach((player, rank) -> {
            if (rank.isMemberOrBetter()) members.add(player);
        });
        return Collections.unmodifiableSet(members);
    }

    /** Members currently on the server's player list. */
    public Collection<ServerPlayer> getOnlineMembers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        List<ServerPlayer> online = new ArrayList<>();
        if (server == null) return online;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (getRankForPlayer(player.m_20148_()).isMemberOrBetter()) online.add(player);
        }
        return online;
    }

    /** Host: sets a player's rank; NONE removes the player, OWNER makes them the owner. */
    public void setRank(UUID playerId, TeamRank rank) {
        if (rank == TeamRank.NONE) {
            ranks.remove(playerId);
            return;
        }
        if (rank == TeamRank.OWNER && owner != null && !owner.equals(playerId)) {
            ranks.put(owner, TeamRank.OFFICER);
            owner = playerId;
        }
        ranks.put(playerId, rank);
    }

    @Override
    public String toString() {
        return "Team[" + name + " " + id + "]";
    }
}
