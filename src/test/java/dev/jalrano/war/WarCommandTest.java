/*
 * Checks the player-facing /war status, help, list and info replies line by line. Alice is the
 * operator who declares wars, and Bob is the non-operator who reads them.
 */
package dev.jalrano.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** B1 /war status, B2 /war help, B3 /war list, B4 /war info. */
class WarCommandTest extends ServerHarness {
    private ServerPlayer alice, bob;
    private Team blue;

    @BeforeEach
    void setUp() {
        start();
        alice = join("Alice", true);
        bob = join("Bob", false);
        team("Red", alice);
        blue = team("Blue", bob);
    }

    /**
     * Bare /war gives the status reply. With one war, one spoofed team and the override on, status
     * gives three lines, the last listing Blue's team id.
     */
    @Test
    void statusShowsOverrideWarCountAndSpoofedTeams() {
        assertEquals(List.of("[jalrano] war override is OFF"), run(bob, "/war"));
        run(alice, "/war admin declare Blue");
        run(alice, "/war debug enemy add Blue");
        run(alice, "/war admin globaloverride on");
        List<String> s = run(bob, "/war status");
        assertEquals(List.of("[jalrano] war override is ON", "[jalrano] 1 active war(s) — use /war list",
                "[jalrano] DEBUG: 1 team(s) spoofed enemy-to-self [" + blue.getId() + "]"), s);
    }

    /**
     * The admin section is absent at the default level and at op level 1, and appears at level 2.
     */
    @Test
    void helpShowsAdminBlockOnlyFromOpLevel2() {
        String plain = runText(bob, "/war help");
        assertTrue(plain.contains("  /war declare <team> - declare war (consumes war tokens)"), plain);
        assertFalse(plain.contains("Admin"), plain);
        ds.server().m_6846_().setOpLevel(bob.m_20148_(), 1);
        assertFalse(runText(bob, "/war help").contains("Admin"));
        ds.server().m_6846_().setOpLevel(bob.m_20148_(), 2);
        assertTrue(runText(bob, "/war help").contains("[Admin (op level 2+)]\n  /war end <team> - force-end"));
    }

    /**
     * There are two wars, one of them rushed to ACTIVE. After 20 ticks, one second at 20 ticks per
     * second, both timers read 7199s from their 7200s start.
     */
    @Test
    void listShowsEachWarWithPhaseAndSecondsLeft() {
        assertEquals(List.of("[jalrano] no active wars"), run(bob, "/war list"));
        run(alice, "/war admin declare Blue");
        ServerPlayer gina = join("Gina", true);
        team("Green", gina);
        team("Yellow", join("Yuri", false));
        run(gina, "/war admin declare Yellow");
        run(gina, "/war admin rush");
        ds.tick(20);
        assertEquals(List.of("[jalrano] 2 active war(s):", "  Red -> Blue [PRE_WAR 7199s]",
                "  Green -> Yellow [ACTIVE 7199s]"), run(bob, "/war list"));
    }

    /**
     * A PRE_WAR war starts at 7200s. After Bob spends tokens on /war delay, the timer is 86400s
     * and the wall-clock fence reads 86399 or 86400 seconds, depending on how much real time has
     * passed.
     */
    @Test
    void infoShowsSideOpponentPhaseTimerFenceAndDelays() {
        team("Green", join("Gina", false));
        assertEquals(List.of("[jalrano] Green is not in any active war"), run(bob, "/war info Green"));
        run(alice, "/war admin declare Blue");
        assertEquals(List.of("[jalrano] Red (ATTACKER) vs Blue", "  phase=PRE_WAR timer=7200s delaysApplied=0"),
                run(bob, "/war info Red"));
        giveTokens(bob, 5);
        run(bob, "/war delay");
        List<String> info = run(bob, "/war info Blue");
        assertEquals("[jalrano] Blue (DEFENDER) vs Red", info.get(0));
        assertTrue(info.get(1).matches("  phase=PRE_WAR timer=86400s wall-clock-fence=86(399|400)s delaysApplied=1"),
                info.get(1));
    }
}
