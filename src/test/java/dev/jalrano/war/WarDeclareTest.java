/*
 * Drives /war declare on a running server harness and checks three things: the chat replies, the
 * war that results and the war-token counts. One test walks through the refusals in turn. Each
 * refusal is set up so the checks before it pass, which pins down the order of the checks, and it
 * shows that no refusal takes tokens. The other two tests check the online-defender percentage and
 * that payment draws on f_35974_ before f_35976_.
 */
package dev.jalrano.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.jalrano.ServerHarness;
import dev.jalrano.registry.JalranoItems;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.WarPhase;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** B5: /war declare checks in order, online-member percentage, token payment order. */
class WarDeclareTest extends ServerHarness {

    /**
     * Counts war tokens by summing m_41613_ over the stacks of f_35974_ whose m_41720_ is the war
     * token item. Stacks in f_35976_ are not counted, and the payment-order test relies on that.
     */
    private static int tokens(ServerPlayer p) {
        Inventory inv = p.m_150109_();
        int n = 0;
        for (ItemStack s : inv.f_35974_) if (s.m_41720_() == JalranoItems.WAR_TOKEN.get()) n += s.m_41613_();
        return n;
    }

    /**
     * Asserts that the command replied with exactly one line, the prefixed message, so any extra
     * reply also fails the test.
     */
    private void refused(ServerPlayer p, String team, String message) {
        assertEquals(List.of("[jalrano] " + message), run(p, "/war declare " + team));
    }

    @Test
    void eachFailingCheckGivesItsOwnMessageAndTakesNoToken() throws Exception {
        // Two tokens are required, so the declarer's single token keeps the final token check
        // failing until one more is given.
        config("declare.tokenCount", 2);
        start();
        ServerPlayer alice = join("Alice", false), bob = join("Bob", false), carol = join("Carol", false);
        ServerPlayer gina = join("Gina", true);
        Team red = team("Red", alice, carol, TeamRank.MEMBER), blue = team("Blue", bob);
        team("Green", gina);
        team("Yellow", join("Yuri", false));
        giveTokens(alice, 1);
        giveTokens(carol, 2);

        run(gina, "/war admin toggle off");
        refused(alice, "Blue", "/war declare is currently disabled by the server");
        run(gina, "/war admin toggle on");
        refused(join("Dave", false), "Blue", "no FTB team found for Dave");
        refused(carol, "Blue", "/war declare requires Officer or Owner rank in Red (you are MEMBER)");
        refused(alice, "Red", "cannot declare war on your own team");
        // An admin declaration puts Green at war with Yellow, so both busy checks can be hit: the
        // one on the declaring side and the one on the target side.
        run(gina, "/war admin declare Yellow");
        refused(gina, "Yellow", "Green is already in an active war");
        refused(alice, "Yellow", "Yellow is already in an active war");
        // The ended war sits in cooldown, and that blocks a new declaration against Yellow.
        run(gina, "/war end Yellow");
        refused(alice, "Yellow", "Yellow is under post-war cooldown");
        // With Bob offline, Blue has 0 members online against the 1 required.
        ds.leave(bob);
        refused(alice, "Blue", "Blue needs 1 defender(s) online (0 currently)");
        join("Bob", false);
        refused(alice, "Blue", "need 2x jalrano:war_token (have 1)");
        // Carol holds 2 tokens, but only the declarer's own tokens are checked, and every refused
        // attempt left both counts unchanged.
        assertNull(war(red));
        assertEquals(1, tokens(alice));
        assertEquals(2, tokens(carol));

        giveTokens(alice, 1);
        run(alice, "/war declare Blue");
        ActiveWar w = war(red);
        assertEquals(blue.getId(), w.getDefenderTeamId());
        assertEquals(WarPhase.PRE_WAR, w.getPhase());
        assertEquals(0, tokens(alice));
    }

    @Test
    void onlineMemberPercentageIsEnforced() throws Exception {
        config("declare.minOnlineDefenderPercent", 50);
        start();
        ServerPlayer alice = join("Alice", false), bob = join("Bob", false), b2 = join("B2", false), b3 = join("B3", false);
        Team red = team("Red", alice);
        team("Blue", bob, b2, TeamRank.MEMBER, b3, TeamRank.MEMBER);
        giveTokens(alice, 1);
        ds.leave(b2);
        ds.leave(b3);
        // Blue has three members and one of them online: 1/3 is 33%, under the 50% set. With B2
        // back it is 2/3.
        refused(alice, "Blue", "Blue needs 50% of its members online (33% currently)");
        join("B2", false);
        run(alice, "/war declare Blue");
        assertEquals(WarPhase.PRE_WAR, war(red).getPhase());
    }

    @Test
    void tokensTakenFromMainInventoryFirstThenOffhand() throws Exception {
        config("declare.tokenCount", 3);
        start();
        ServerPlayer alice = join("Alice", false);
        Team red = team("Red", alice);
        team("Blue", join("Bob", false));
        Inventory inv = alice.m_150109_();
        inv.f_35974_.set(3, new ItemStack(JalranoItems.WAR_TOKEN.get(), 1));
        inv.f_35974_.set(7, new ItemStack(JalranoItems.WAR_TOKEN.get(), 1));
        inv.f_35976_.set(0, new ItemStack(JalranoItems.WAR_TOKEN.get(), 5));
        run(alice, "/war declare Blue");
        assertEquals(WarPhase.PRE_WAR, war(red).getPhase());
        assertEquals(0, tokens(alice));
        // Three tokens are owed. Both single tokens in f_35974_ go first, then one comes from the
        // stack of 5, leaving 4.
        assertEquals(4, inv.f_35976_.get(0).m_41613_());
    }
}
