/*
 * Builds the two-team war scene on top of ServerHarness. The step methods drive the war forward
 * with admin commands and assert the phase after each step, so a test fails at the step that
 * broke. active calls declare itself, but pillage sends only its own command, so the test must
 * already have a war running.
 */
package dev.jalrano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.war.lifecycle.WarPhase;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/** Alice (op) leads Red, Bob leads Blue, Blue claims chunk 0,0 without PvP; war() declares Red on Blue, then phases follow. */
public abstract class WarFixture extends ServerHarness {
    /**
     * IN at block 8,8 lies in chunk 0,0, which Blue claims. WILD at block 200,200 lies in chunk
     * 12,12 (200 / 16 = 12.5, rounded down), outside the claim.
     */
    protected static final BlockPos IN = new BlockPos(8, 64, 8), WILD = new BlockPos(200, 64, 200);
    protected ServerPlayer alice, bob;
    protected Team red, blue;

    protected void setUp(String... mods) {
        start(mods);
        alice = join("Alice", true);
        bob = join("Bob", false);
        red = team("Red", alice);
        blue = team("Blue", bob);
        claim(blue, 0, 0);
        // Turns allow_pvp off in Blue's FTB Chunks data.
        FTBChunksAPI.api().getManager().getOrCreateData(blue).setProperty("allow_pvp", false);
        // Alice starts at the WILD coordinates and Bob at the IN coordinates.
        alice.m_6034_(200, 64, 200);
        bob.m_6034_(8, 64, 8);
    }

    protected void declare() {
        run(alice, "/war admin declare Blue");
        assertEquals(WarPhase.PRE_WAR, war(red).getPhase());
    }

    protected void active() {
        declare();
        run(alice, "/war admin rush");
        assertEquals(WarPhase.ACTIVE, war(red).getPhase());
    }

    protected void pillage() {
        run(alice, "/war admin pillage");
        assertEquals(WarPhase.PILLAGE, war(red).getPhase());
    }

    /**
     * Returns the event after posting, so a test can read its cancelled state or result in one
     * expression.
     */
    protected static <E extends Event> E post(E event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
