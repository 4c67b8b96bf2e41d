/*
 * Builds a war with one delay applied, rushed to ACTIVE and ticked 40 times. It adds the global
 * override, a disabled declare toggle and a spoofed enemy team. It then restarts the server and
 * reads all of these back from WarState.
 */
package dev.jalrano.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.WarPhase;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A3: jalrano_war_state (override, declare toggle, spoofed teams, wars with phase and timers) survives stop and start. */
class WarStateTest extends ServerHarness {

    @Test
    void warStateSurvivesRestart() {
        start();
        ServerPlayer alice = join("Alice", true), bob = join("Bob", false);
        Team red = team("Red", alice), blue = team("Blue", bob);
        giveTokens(alice, 1);
        giveTokens(bob, 5);
        run(alice, "/war declare Blue");
        run(bob, "/war delay");
        run(bob, "/war rush");
        run(alice, "/war admin globaloverride on");
        run(alice, "/war admin toggle off");
        run(alice, "/war debug enemy add Blue");
        ds.tick(40);
        ActiveWar w = war(red);
        assertEquals(WarPhase.ACTIVE, w.getPhase());

        restart();
        // WarState is read straight from the restarted server rather than through the harness
        // helpers.
        WarState s = WarState.get(ds.server());
        assertTrue(s.isActive());
        assertFalse(s.isAllowDeclarations());
        assertEquals(Set.of(blue.getId()), s.getSpoofedTeams());
        ActiveWar r = s.getActiveWar(w.getWarId());
        assertEquals(red.getId(), r.getAttackerTeamId());
        assertEquals(blue.getId(), r.getDefenderTeamId());
        assertEquals(WarPhase.ACTIVE, r.getPhase());
        // ACTIVE starts at 7200 s × 20 = 144000 ticks, and the 40 ticks run before the restart are
        // already counted down.
        assertEquals(7200 * 20 - 40, r.getTicksRemaining());
        assertEquals(w.getPhaseTicksTotal(), r.getPhaseTicksTotal());
        assertEquals(w.getDelayedUntilEpochMs(), r.getDelayedUntilEpochMs());
        assertEquals(1, r.getDelaysApplied());
        team("Red", join("Alice", true));
        team("Blue", join("Bob", false));
        ds.tick(40);
        restart();
        // The countdown resumes from the saved value: another 40 ticks and a second restart give
        // 144000 − 80.
        assertEquals(7200 * 20 - 80, war(red).getTicksRemaining());
    }
}
