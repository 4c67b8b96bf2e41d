// Stand-in for Recruits: cancelable siege events posted on the Forge bus.
package com.talhanation.recruits;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class SiegeEvent extends Event {
    private final Level level;

    public SiegeEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** A siege begins. */
    @Cancelable
    public static class Start extends SiegeEvent {
        public Start(Level level) {
            super(level);
        }
    }

    /** A running siege advances one tick. */
    @Cancelable
    public static class Tick extends SiegeEvent {
        public Tick(Level level) {
            super(level);
        }
    }
}
