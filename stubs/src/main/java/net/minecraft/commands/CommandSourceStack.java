// Stand-in for Minecraft: who runs a command (a player or the console), with feedback and permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** Host: player null = the server console (permission level 4). */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    private CommandSource receiver() {
        return player != null ? player : server;
    }

    /** sendSuccess: the feedback goes to the player who ran the command, or to the console. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        receiver().m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        receiver().m_213846_(message);
    }

    /** hasPermission: the player's op level from the player list; the console has level 4. */
    public boolean m_6761_(int level) {
        int own = player == null ? 4 : server.m_6846_().getOpLevel(player.m_20148_());
        return own >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(null, new LiteralMessage("A player is required to run this command here"));
        }
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getTextName */
    public String m_81368_() {
        return player == null ? "Server" : player.m_7755_().getString();
    }
}
