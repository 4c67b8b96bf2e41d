/*
 * Checks the defender-side commands (rush, delay, surrender pillage and surrender tributes)
 * against a war Red has declared on Blue. The tests read four things: return codes, runText
 * replies, each player's newest chat line and the ActiveWar fields. The long pre-war keeps the war
 * in PRE_WAR until a test moves it on. The delay settings make each delay cost 2 tokens and allow
 * at most 2 per war.
 */
package dev.jalrano.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.jalrano.ServerHarness;
import dev.jalrano.registry.JalranoItems;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.WarPhase;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** B6 rush, B7 delay, B8 surrender pillage, B9 tributes; the delay cap and its token cost. */
class WarDefenderCommandsTest extends ServerHarness {
    ServerPlayer alice, bob, carl;
    Team red, blue;

    /**
     * Runs before each test. Bob passes the Officer-or-Owner checks and carl, a MEMBER, does not.
     * Alice declares with a single token.
     */
    @BeforeEach
    void declare() throws Exception {
        config("timing.preWarSeconds", 600, "timing.pillageSeconds", 90, "timing.preRepairSeconds", 45,
                "delay.tokenCount", 2, "delay.hours", 1, "delay.maxStacks", 2);
        start();
        alice = join("Alice", false);
        bob = join("Bob", false);
        carl = join("Carl", false);
        red = team("Red", alice);
        blue = team("Blue", bob, carl, TeamRank.MEMBER);
        giveTokens(alice, 1);
        assertEquals(1, ds.runCommand(alice, "/war declare Blue"));
        assertEquals(WarPhase.PRE_WAR, war(blue).getPhase());
    }

    /**
     * Counts war tokens only in f_35974_, summing m_41613_ over the matching stacks.
     */
    private int tokens(ServerPlayer p) {
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == JalranoItems.WAR_TOKEN.get())
                .mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Returns the text of the newest message the player received. It throws if none has arrived,
     * since index -1 of an empty list is read.
     */
    private String last(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1).getString();
    }

    @Test
    void rushStartsActiveForDefenderOnly() {
        assertTrue(runText(alice, "/war rush").contains("only the defender team may /war rush"));
        assertEquals(1, ds.runCommand(bob, "/war rush"));
        ActiveWar war = war(blue);
        assertEquals(WarPhase.ACTIVE, war.getPhase());
        // No timing.activeSeconds is set, and the full ACTIVE timer is expected: 7200 s at 20
        // ticks a second is 144000 ticks.
        assertEquals(7200 * 20L, war.getTicksRemaining());
        assertTrue(last(alice).contains("blue RUSHED to combat"));
        assertTrue(runText(bob, "/war rush").contains("only valid in PRE_WAR (current=ACTIVE)"));
    }

    @Test
    void delaySetsWallClockFenceAndTakesTokens() {
        // Bob starts with no tokens, so 5 given minus the 2 a delay costs leaves 3.
        giveTokens(bob, 5);
        long before = System.currentTimeMillis();
        assertEquals(1, ds.runCommand(bob, "/war delay"));
        ActiveWar war = war(blue);
        assertEquals(WarPhase.PRE_WAR, war.getPhase());
        assertEquals(1, war.getDelaysApplied());
        assertEquals(3, tokens(bob));
        long fence = war.getDelayedUntilEpochMs();
        // The fence must lie one hour (3,600,000 ms) after some moment between the call's start
        // and now.
        assertTrue(fence >= before + 3_600_000L && fence <= System.currentTimeMillis() + 3_600_000L);
        // The tick countdown is stretched to match the fence. An hour is 72000 ticks, and the
        // bound allows one second less.
        assertTrue(war.getTicksRemaining() >= 3599 * 20L);
        assertTrue(last(alice).contains("Bob delayed combat by 1h"));
        assertTrue(runText(alice, "/war info Blue").contains("wall-clock-fence="));
        // a second delay stacks on the existing fence
        assertEquals(1, ds.runCommand(bob, "/war delay"));
        // Stacking adds exactly one more hour to the previous fence, not to the current time. It
        // costs 2 more tokens, leaving 1.
        assertEquals(fence + 3_600_000L, war.getDelayedUntilEpochMs());
        assertEquals(1, tokens(bob));
    }

    @Test
    void delayCapTokenCostRankAndSide() {
        giveTokens(carl, 5);
        // Each refused caller holds enough tokens, so only the rank or side rule can be what
        // refuses them.
        assertTrue(runText(carl, "/war delay").contains("requires Officer or Owner rank"));
        giveTokens(alice, 5);
        assertTrue(runText(alice, "/war delay").contains("only the defender team may /war delay"));
        giveTokens(bob, 1);
        // Bob has 1 of the 2 tokens needed. The refusal keeps his token and applies no delay.
        assertTrue(runText(bob, "/war delay").contains("need 2x jalrano:war_token (have 1)"));
        assertEquals(1, tokens(bob));
        assertEquals(0, war(blue).getDelaysApplied());
        giveTokens(bob, 5);
        ds.runCommand(bob, "/war delay");
        ds.runCommand(bob, "/war delay");
        assertEquals(2, tokens(bob));
        // With 6 tokens, two delays cost 4 and leave 2. The third hits maxStacks=2 before any
        // token is taken.
        assertTrue(runText(bob, "/war delay").contains("cap reached for this war (2/2)"));
        assertEquals(2, tokens(bob));
        assertEquals(2, war(blue).getDelaysApplied());
        ds.runCommand(bob, "/war rush");
        assertTrue(runText(bob, "/war delay").contains("only valid in PRE_WAR"));
    }

    @Test
    void surrenderPillageOpensPillageWindow() {
        assertTrue(runText(bob, "/war surrender pillage").contains("only valid in ACTIVE (current=PRE_WAR)"));
        ds.runCommand(bob, "/war rush");
        assertTrue(runText(alice, "/war surrender pillage").contains("only the defender team may /war surrender"));
        assertEquals(1, ds.runCommand(bob, "/war surrender pillage"));
        assertEquals(WarPhase.PILLAGE, war(blue).getPhase());
        // timing.pillageSeconds is 90, so the window is 1800 ticks.
        assertEquals(90 * 20L, war(blue).getTicksRemaining());
        assertTrue(last(alice).contains("blue surrendered — pillage window opens (90s)"));
    }

    @Test
    void surrenderTributesRequestCancelConfirm() {
        assertTrue(runText(bob, "/war surrender").contains("requires an option: pillage"));
        ds.runCommand(bob, "/war rush");
        // Before any request exists, cancel and confirm are both refused.
        assertTrue(runText(bob, "/war surrender cancel").contains("nothing to cancel"));
        assertTrue(runText(alice, "/war surrender tributes confirm").contains("no tribute-surrender request"));
        assertTrue(runText(alice, "/war surrender tributes").contains("only the defender team"));
        assertEquals(1, ds.runCommand(bob, "/war surrender tributes"));
        ActiveWar war = war(blue);
        assertTrue(war.isTributesRequested());
        assertTrue(last(alice).contains("blue wants to surrender to red with tributes"));
        // The request is a flag on the war. Only the attacker may confirm it, the defender may
        // retract it, and a later request sets it again.
        assertTrue(runText(bob, "/war surrender tributes confirm").contains("only the attacker team may confirm"));
        assertEquals(1, ds.runCommand(bob, "/war surrender cancel"));
        assertFalse(war.isTributesRequested());
        assertTrue(last(alice).contains("retracted their tribute-surrender request"));
        ds.runCommand(bob, "/war surrender tributes");
        assertEquals(1, ds.runCommand(alice, "/war surrender tributes confirm"));
        assertEquals(WarPhase.PRE_REPAIR, war.getPhase());
        // Confirming goes straight to PRE_REPAIR, with timing.preRepairSeconds 45 giving 900
        // ticks.
        assertEquals(45 * 20L, war.getTicksRemaining());
        // The acceptance line is searched across all of bob's messages because the pre-repair
        // announcement arrives after it.
        assertTrue(bob.messages.stream().map(Component::getString)
                .anyMatch(s -> s.contains("red accepted the tribute surrender (Alice)")));
        assertTrue(last(bob).contains("surrendered — pre-repair window (45s)"));
    }
}
