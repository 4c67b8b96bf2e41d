/*
 * Base for the guard tests. Before each test it starts a server, joins Alice and Bob, puts them in
 * Red and Blue with one claimed chunk each, places them at x 8 and x 20, and puts stone at BLUE.
 * war() moves Red against Blue straight into fighting.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;
import dev.jalrano.war.lifecycle.WarManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;

/** Red (Alice) owns chunk (0,0), Blue (Bob) the chunk east of it (x 16..31), with stone at BLUE. */
abstract class TwoClaimsFixture extends ServerHarness {
    /**
     * x 20 lies in chunk 1, Blue's claim, four blocks past the border at x 16.
     */
    static final BlockPos BLUE = new BlockPos(20, 64, 4);
    ServerLevel level;
    ServerPlayer alice, bob;
    Team red, blue;

    @BeforeEach
    void setUp() {
        start();
        level = overworld();
        alice = join("Alice", false);
        bob = join("Bob", false);
        red = team("Red", alice);
        blue = team("Blue", bob);
        claim(red, 0, 0);
        claim(blue, 1, 0);
        alice.m_6034_(8, 64, 8);
        bob.m_6034_(20, 64, 8);
        level.m_7731_(BLUE, Blocks.STONE.m_49966_(), 3);
    }

    /**
     * Declares as admin with Red attacking Blue, then rushes; the assertion fails the test if the
     * rush is refused.
     */
    void war() {
        WarManager wm = WarManager.get();
        assertTrue(wm.rush(wm.adminDeclareWar(red.getId(), blue.getId(), "op")));
    }
}
