// Stand-in for Minecraft: the server with its levels, player list, tick counter and console.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    /** Host: receives what players are sent (player null = the console). */
    @FunctionalInterface
    public interface ChatListener {
        void onChat(ServerPlayer player, Component message, boolean actionBar);
    }

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private int tickCount;
    private volatile ChatListener chatListener = (player, message, actionBar) -> {};

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.playerList = new PlayerList(this);
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** Host: all levels. */
    public List<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getServerDirectory: the folder holding the world folder. */
    public File m_6237_() {
        Path parent = worldDir.getParent();
        return (parent != null ? parent : worldDir).toFile();
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.m_78187_()).normalize();
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** Host: the world folder. */
    public Path getWorldDir() {
        return worldDir;
    }

    /** Host: one server tick: ServerTickEvent START, levels (game time), players (game mode, effects), ServerTickEvent END. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : levels.values()) level.tickTime();
        for (ServerPlayer player : playerList.m_11314_()) {
            player.f_8941_.m_7712_();
            player.tickEffects();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    /** Host: a message a player receives (chat or action bar). */
    public void onChat(ServerPlayer player, Component message, boolean actionBar) {
        chatListener.onChat(player, message, actionBar);
    }

    public void setChatListener(ChatListener listener) {
        this.chatListener = listener == null ? (p, m, a) -> {} : listener;
    }

    /** sendSystemMessage to the console. */
    @Override
    public void m_213846_(Component message) {
        LOGGER.info(message.getString());
        chatListener.onChat(null, message, false);
    }
}
