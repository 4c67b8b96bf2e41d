/*
 * Runs wars forward with ds.tick, at 20 ticks to a second, and checks phase changes, chat
 * broadcasts and audit log lines. begin applies the config, starts the server, forms Red and Blue
 * and declares, so every test starts in PRE_WAR. Other tests cover pre-war reminders, the delay
 * fence, the pillage exit, a disbanded team and trimming old audit lines at startup.
 */
package dev.jalrano.war.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** D1-D6: the war lifecycle on server ticks, its broadcasts and the audit log. */
class WarLifecycleTest extends ServerHarness {
    ServerPlayer alice, bob;
    Team red, blue;

    private ActiveWar begin(Object... cfg) throws Exception {
        config(cfg);
        start();
        alice = join("Alice", false);
        bob = join("Bob", false);
        red = team("Red", alice);
        blue = team("Blue", bob);
        giveTokens(alice, 1);
        assertEquals(1, ds.runCommand(alice, "/war declare Blue"));
        return war(blue);
    }

    private Path log() {
        return root.resolve("logs/jalrano-war.log");
    }

    private static List<String> chat(ServerPlayer p) {
        return p.messages.stream().map(Component::getString).toList();
    }

    private static boolean saw(ServerPlayer p, String text) {
        return chat(p).stream().anyMatch(s -> s.contains(text));
    }

    @Test
    void phasesAdvanceOnTimersWithBroadcastsAndAudit() throws Exception {
        ActiveWar war = begin("timing.preWarSeconds", 2, "timing.activeSeconds", 60,
                "timing.preRepairSeconds", 3, "timing.cooldownSeconds", 4);
        // preWarSeconds 2 is 40 ticks: after 39 the war is still in PRE_WAR, and the 40th tick
        // enters ACTIVE.
        ds.tick(39);
        assertEquals(WarPhase.PRE_WAR, war.getPhase());
        ds.tick(1);
        assertEquals(WarPhase.ACTIVE, war.getPhase());
        // activeSeconds 60 is 1200 ticks, so the switch comes on the last tick of 1199 + 1.
        ds.tick(1199);
        assertEquals(WarPhase.ACTIVE, war.getPhase());
        ds.tick(1);
        assertEquals(WarPhase.PRE_REPAIR, war.getPhase());
        // preRepairSeconds 3 is 60 ticks. REPAIR then finishes within 20 ticks, and
        // cooldownSeconds 4 gives 80 ticks before the war is removed.
        ds.tick(60);
        assertEquals(WarPhase.REPAIR, war.getPhase());
        ds.tick(20);
        assertEquals(WarPhase.COOLDOWN, war.getPhase());
        ds.tick(79);
        assertEquals(war, war(blue));
        ds.tick(1);
        assertNull(war(blue));
        for (ServerPlayer p : List.of(alice, bob)) {
            for (String s : List.of("red has declared war on blue — pre-war ends in 2s",
                    "Pre-war ended. Combat begins now (60s)", "Combat ended. Pre-repair window (3s)",
                    "Pre-repair ended. Auto-repair beginning", "Repair complete. Cooldown (4s)",
                    "War concluded. Defender immunity lifted")) {
                // The failure message names the player and the text, so it shows which broadcast
                // was missing.
                assertTrue(saw(p, s), p.m_7755_().getString() + ": " + s);
            }
        }
        String audit = Files.readString(log());
        for (String row : List.of("| declare | warId=" + war.getWarId(), "from=PRE_WAR to=ACTIVE",
                "from=ACTIVE to=PRE_REPAIR", "from=PRE_REPAIR to=REPAIR", "from=REPAIR to=COOLDOWN",
                "| end | warId=" + war.getWarId())) {
            assertTrue(audit.contains(row), row);
        }
        assertTrue(audit.contains("reason=cooldown_complete"));
    }

    @Test
    void preWarRemindersRepeatOnInterval() throws Exception {
        ActiveWar war = begin("timing.preWarSeconds", 300, "timing.preWarReminderIntervalSeconds", 60);
        // With 300 s of pre-war and a 60 s interval, the first reminder falls at 1200 ticks and
        // reports 240 s left. The next, at 2400 ticks, reports 180 s, and each reminder writes one
        // audit row.
        ds.tick(1199);
        assertFalse(saw(bob, "Pre-war: combat begins in"));
        ds.tick(1);
        assertTrue(saw(alice, "Pre-war: combat begins in 240s — red vs blue."));
        assertTrue(saw(bob, "Pre-war: combat begins in 240s"));
        ds.tick(1200);
        assertTrue(saw(bob, "Pre-war: combat begins in 180s"));
        assertEquals(2, Files.readAllLines(log()).stream().filter(l -> l.contains("| reminder |")).count());
        assertEquals(WarPhase.PRE_WAR, war.getPhase());
    }

    @Test
    void delayFenceHoldsPreWar() throws Exception {
        // delay.tokenCount 0 lets the defender delay without holding tokens.
        ActiveWar war = begin("timing.preWarSeconds", 1, "delay.tokenCount", 0, "delay.hours", 1);
        assertEquals(1, ds.runCommand(bob, "/war delay"));
        // the tick countdown runs out while the wall-clock fence is still an hour ahead
        war.setTicksRemaining(20);
        ds.tick(20);
        assertEquals(WarPhase.PRE_WAR, war.getPhase());
        // Instead of advancing, the countdown is refilled from the fence, which is still almost an
        // hour away. The 3598 s bound allows slack below 72000 ticks.
        assertTrue(war.getTicksRemaining() >= 3598 * 20L);
        // Moving the fence into the past lets the next countdown end the pre-war.
        war.setDelayedUntilEpochMs(System.currentTimeMillis() - 1);
        war.setTicksRemaining(20);
        ds.tick(20);
        assertEquals(WarPhase.ACTIVE, war.getPhase());
    }

    @Test
    void pillageEndsInPreRepair() throws Exception {
        ActiveWar war = begin("timing.pillageSeconds", 5, "timing.preRepairSeconds", 30);
        ds.runCommand(bob, "/war rush");
        ds.runCommand(bob, "/war surrender pillage");
        // pillageSeconds 5 is 100 ticks: the war stays in PILLAGE through 99 of them and moves to
        // PRE_REPAIR on the 100th.
        ds.tick(99);
        assertEquals(WarPhase.PILLAGE, war.getPhase());
        ds.tick(1);
        assertEquals(WarPhase.PRE_REPAIR, war.getPhase());
        assertTrue(saw(alice, "Pillage ended. Pre-repair window (30s)"));
        assertTrue(Files.readString(log()).contains("from=PILLAGE to=PRE_REPAIR"));
    }

    @Test
    void disbandedTeamEndsWar() throws Exception {
        ActiveWar war = begin("timing.cooldownSeconds", 2);
        ds.runCommand(bob, "/war rush");
        // Disbanding through the FTB Teams API is picked up within 20 ticks and force-ends the war
        // into COOLDOWN. The reason shows as team_disband in both chat and the audit log.
        FTBTeamsAPI.api().getManager().disband(blue);
        ds.tick(20);
        assertEquals(WarPhase.COOLDOWN, war.getPhase());
        assertTrue(saw(alice, "Admin force-ended this war (team_disband)"));
        String audit = Files.readString(log());
        assertTrue(audit.contains("| team_disband | warId=" + war.getWarId() + " phase=ACTIVE"));
        assertTrue(audit.contains("reason=team_disband"));
        // 60 ticks is more than the 40 that cooldownSeconds 2 gives, so the war is gone by then.
        ds.tick(60);
        assertNull(war(red));
    }

    @Test
    void oldAuditLinesTrimmedAtStart() throws Exception {
        // This pattern is used for the timestamp at the start of each planted line, and the trim
        // judges a line's age by it.
        DateTimeFormatter ts = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Files.createDirectories(log().getParent());
        Files.write(log(), List.of(
                ts.format(LocalDateTime.now().minusDays(11)) + " | declare | old",
                ts.format(LocalDateTime.now().minusDays(9)) + " | declare | recent",
                "no timestamp line"));
        // With 10 rotation days, the 11-day-old line is dropped and the 9-day-old line kept. A
        // line without a timestamp is kept as well.
        config("audit.logRotationDays", 10);
        start();
        List<String> lines = Files.readAllLines(log());
        assertFalse(lines.stream().anyMatch(l -> l.endsWith("| old")));
        assertTrue(lines.stream().anyMatch(l -> l.endsWith("| recent")));
        assertTrue(lines.contains("no timestamp line"));
        assertTrue(lines.stream().anyMatch(l -> l.contains("| audit_open | rotationDays=10")));
    }
}
