// Stand-in for Forge's dedicated server start: server lifecycle, ticks, players and commands for the console and tests.
package standin.host;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import dev.ftb.mods.ftbchunks.FTBChunks;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DedicatedServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DedicatedServer.class);

    private final MinecraftServer server;
    private final Commands commands = new Commands();
    private boolean running;

    private DedicatedServer(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Loads the mod (once per JVM) and starts a server on the world folder: SERVER configs from
     * world/serverconfig, RegisterCommandsEvent, ServerStartedEvent. extraModIds are marked loaded.
     */
    public static DedicatedServer start(Path worldDir, Collection<String> extraModIds) {
        if (ServerLifecycleHooks.getCurrentServer() != null) {
            throw new IllegalStateException("A server is already running");
        }
        ModLoader.load(extraModIds);
        FTBTeamsAPI.api().getManager().reset();
        FTBChunksAPI.api().getManager().reset();
        FTBChunks.setPvpMode(FTBChunks.PvPMode.ALWAYS);

        DedicatedServer ds = new DedicatedServer(new MinecraftServer(worldDir));
        MinecraftServer server = ds.server;
        ServerLifecycleHooks.setCurrentServer(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, server.m_129843_(new LevelResource("serverconfig")));
        // Unlike Forge, no ServerAboutToStartEvent or ServerStartingEvent is posted; commands are
        // registered and ServerStartedEvent follows at once.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(ds.commands.getDispatcher()));
        ds.running = true;
        LOGGER.info("Server started on {}", server.getWorldDir());
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return ds;
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs n server ticks. */
    public void tick(int n) {
        checkRunning();
        // Ticks run on the caller's thread only when asked; a real server ticks itself on its own
        // thread, about twenty times a second.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** A player joins (or the online player of that name is returned); op gives op level 4. */
    public ServerPlayer join(String name, boolean op) {
        checkRunning();
        ServerPlayer existing = server.m_6846_().getPlayerByName(name);
        ServerPlayer player = existing != null ? existing : new ServerPlayer(server, server.m_129783_(), name);
        if (existing == null) server.m_6846_().add(player);
        if (op) server.m_6846_().setOpLevel(player.m_20148_(), 4);
        return player;
    }

    public void leave(ServerPlayer player) {
        server.m_6846_().remove(player);
    }

    public ServerPlayer player(String name) {
        return server.m_6846_().getPlayerByName(name);
    }

    /** Runs a command (leading '/' optional) as the player, or as the console when player is null. */
    public int runCommand(ServerPlayer player, String command) {
        checkRunning();
        return commands.performPrefixedCommand(new CommandSourceStack(server, player), command);
    }

    /** ServerStoppingEvent, then saved data written, configs unloaded. */
    public void stop() {
        if (!running) return;
        running = false;
        LOGGER.info("Stopping server");
        try {
            // No ServerStoppedEvent is posted here, unlike Forge, which fires it once the server
            // has shut down.
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
            for (ServerLevel level : server.getAllLevels()) level.m_8895_().save();
        } finally {
            ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    public List<net.minecraft.server.packs.repository.Pack> clientPacks() {
        return ModLoader.clientPacks();
    }

    private void checkRunning() {
        if (!running) throw new IllegalStateException("Server is not running");
    }
}
