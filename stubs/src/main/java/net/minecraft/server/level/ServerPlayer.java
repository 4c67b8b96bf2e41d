// Stand-in for Minecraft: a player on the server; messages go to a list and to the server.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    /** Host: every chat and action-bar message sent to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Host: every sound played only to this player, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        if (f_8924_ != null) f_8924_.onChat(this, message, false);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        if (f_8924_ != null) f_8924_.onChat(this, message, actionBar);
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** teleportTo: moves the player, into another level too; it gets off any vehicle. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        setLevel(level);
        m_6034_(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }
}
