/*
 * Base class for server tests. start launches DedicatedServer on a world under a JUnit temporary
 * directory, and the helpers join players, build FTB Teams parties, claim chunks, give items, and
 * run commands as a player while capturing the lines sent back. The running server is kept in ds
 * and the mod ids in mods, so restart can reopen the same world with the same mods. stopServer
 * stops whatever is running after each test. config writes the server config file directly, so it
 * has to be called before start.
 */
package dev.jalrano;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.jalrano.registry.JalranoItems;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.WarManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.host.DedicatedServer;

/** Starts the stand-in dedicated server on a fresh world as the console example does, and plays the host's part. */
public abstract class ServerHarness {
    /**
     * JUnit supplies a fresh directory for each test, so worlds never carry over between tests.
     */
    @TempDir protected Path root;
    protected DedicatedServer ds;
    private List<String> mods = List.of();

    protected Path world() {
        return root.resolve("world");
    }

    /**
     * The mod ids are stored before starting so that restart can reuse them.
     */
    protected DedicatedServer start(String... modIds) {
        mods = List.of(modIds);
        ds = DedicatedServer.start(world(), mods);
        return ds;
    }

    /**
     * Starts a new server on the same world directory, so data saved by the first run is read
     * back.
     */
    protected void restart() {
        ds.stop();
        ds = DedicatedServer.start(world(), mods);
    }

    @AfterEach
    void stopServer() {
        // ds is null when a test never started a server.
        if (ds != null) ds.stop();
    }

    /** Sets values in jalrano-server.toml ("section.key", value, ...) before the server loads it. */
    protected void config(Object... keyValues) throws Exception {
        Path file = world().resolve("serverconfig/jalrano-server.toml");
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig cfg = CommentedFileConfig.of(file)) {
            // An existing file is loaded first, so keys set by an earlier call survive; a new file
            // starts empty.
            if (Files.exists(file)) cfg.load();
            // Arguments come in pairs: config("a.b", 5, "a.c", true) sets two keys. An odd count
            // throws on the last key, and a key that is not a String throws ClassCastException.
            for (int i = 0; i < keyValues.length; i += 2) cfg.set((String) keyValues[i], keyValues[i + 1]);
            cfg.save();
        }
    }

    protected ServerLevel overworld() {
        return ds.server().m_129783_();
    }

    protected ServerPlayer join(String name, boolean op) {
        return ds.join(name, op);
    }

    /** A party team owned by owner; further players come as (player, rank) pairs. */
    protected Team team(String name, ServerPlayer owner, Object... playerRanks) {
        Team team = FTBTeamsAPI.api().getManager().createParty(name, owner.m_20148_());
        for (int i = 0; i < playerRanks.length; i += 2) {
            // Pairs such as (bob, rank). An odd count throws ArrayIndexOutOfBoundsException.
            team.setRank(((ServerPlayer) playerRanks[i]).m_20148_(), (TeamRank) playerRanks[i + 1]);
        }
        return team;
    }

    protected void claim(Team team, int chunkX, int chunkZ) {
        // Claims the chunk at chunk coordinates in the dimension Level.f_46428_.
        FTBChunksAPI.api().getManager().claim(team, Level.f_46428_, chunkX, chunkZ);
    }

    protected void give(ServerPlayer player, ItemLike item, int count) {
        player.m_150109_().m_36054_(new ItemStack(item, count));
    }

    protected void giveTokens(ServerPlayer player, int count) {
        give(player, JalranoItems.WAR_TOKEN.get(), count);
    }

    /** Runs the command as the player and returns the lines it sent that player. */
    protected List<String> run(ServerPlayer player, String command) {
        // The count of lines already received is taken first, so only the lines sent during this
        // command are returned, converted to plain strings.
        int before = player.messages.size();
        ds.runCommand(player, command);
        return player.messages.subList(before, player.messages.size()).stream().map(Component::getString).toList();
    }

    protected String runText(ServerPlayer player, String command) {
        // Joining the lines with newlines lets a test check the whole reply with contains.
        return String.join("\n", run(player, command));
    }

    protected ActiveWar war(Team team) {
        return WarManager.get().warForTeam(team.getId());
    }
}
