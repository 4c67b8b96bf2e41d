// Stand-in for Forge: tick events fired at the start and end of each tick.
package net.minecraftforge.event;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {

    public enum Type { SERVER }

    public enum Phase { START, END }

    public final Phase phase;

    /**
     * The type is dropped here; Forge keeps it in a public field.
     */
    public TickEvent(Type type, Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, BooleanSupplier haveTime, MinecraftServer server) {
            super(Type.SERVER, phase);
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }
}
