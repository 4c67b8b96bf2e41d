/*
 * Runs the operator /war commands through the dedicated server and checks replies, war phases,
 * saved WarState and the audit log. Alice is the operator and leads Red; Bob leads Blue; Carl has
 * no team, and neither of them is an operator. Only Red holds a claim, at chunk (0,0), which is
 * what diag reports as Alice's chunk owner. last reads a player's newest message, and auditLog
 * reads logs/jalrano-war.log under the harness root.
 */
package dev.jalrano.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.war.lifecycle.ActiveWar;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarManager;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.jalrano.war.lifecycle.WarPhase;
import dev.jalrano.war.lifecycle.WarTrace;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** C1-C10: op-only /war commands; op-only branches refused to a non-op player. */
class WarAdminCommandsTest extends ServerHarness {
    ServerPlayer alice, bob, carl;
    Team red, blue;

    @BeforeEach
    void setUp() {
        start();
        alice = join("Alice", true);
        bob = join("Bob", false);
        carl = join("Carl", false);
        red = team("Red", alice);
        blue = team("Blue", bob);
        claim(red, 0, 0);
        alice.m_6034_(8, 64, 8);
    }

    private String last(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1).getString();
    }

    private String auditLog() throws Exception {
        return Files.readString(root.resolve("logs/jalrano-war.log"));
    }

    /**
     * Force-ending moves the war to COOLDOWN with 43200 seconds, stored as 43200 × 20 = 864000
     * ticks, and Bob is told. A second end fails because the war is already in COOLDOWN, and end
     * naming Red fails as well.
     */
    @Test
    void endForcesCooldown() {
        ds.runCommand(alice, "/war admin declare Blue");
        assertTrue(runText(alice, "/war end Blue").contains("force-ended war Red vs Blue (was PRE_WAR) — entering COOLDOWN"));
        assertEquals(WarPhase.COOLDOWN, war(blue).getPhase());
        assertEquals(43200 * 20L, war(blue).getTicksRemaining());
        assertTrue(last(bob).contains("Admin force-ended this war (admin:Alice) — cooldown 43200s"));
        assertTrue(runText(alice, "/war end Blue").contains("force-end failed (already in COOLDOWN?)"));
        assertTrue(runText(alice, "/war end Red").contains("force-end failed"));
    }

    /**
     * Bare adminreset only warns, returns 0 and leaves the war in PRE_WAR. Adding confirm returns
     * 1, removes the one war from WarState and writes an admin_reset line with the actor and the
     * count.
     */
    @Test
    void adminResetWarnsThenWipes() throws Exception {
        ds.runCommand(alice, "/war admin declare Blue");
        assertEquals(0, ds.runCommand(alice, "/war adminreset"));
        assertTrue(last(alice).contains("Run `/war adminreset confirm` to proceed"));
        assertEquals(WarPhase.PRE_WAR, war(blue).getPhase());
        assertEquals(1, ds.runCommand(alice, "/war adminreset confirm"));
        assertTrue(last(alice).contains("wiped 1 war(s)"));
        assertNull(war(blue));
        assertTrue(WarState.get(ds.server()).getActiveWars().isEmpty());
        assertTrue(auditLog().contains("admin_reset | actor=Alice removed=1"));
    }

    /**
     * Writing 77 to the toml does not change the live value until /war reload. Replacing it with
     * 77s makes the next reload fail and keeps 77 in force, so a war declared afterwards gets 77 ×
     * 20 = 1540 ticks.
     */
    @Test
    void reloadRereadsTomlAndFailedReloadKeepsValues() throws Exception {
        assertEquals(7200, JalranoConfig.SERVER.preWarSeconds.get());
        config("timing.preWarSeconds", 77);
        assertEquals(7200, JalranoConfig.SERVER.preWarSeconds.get());
        assertTrue(runText(alice, "/war reload").contains("reloaded " + world().resolve("serverconfig")));
        assertEquals(77, JalranoConfig.SERVER.preWarSeconds.get());
        assertTrue(auditLog().contains("reload | actor=Alice"));
        Path toml = world().resolve("serverconfig/jalrano-server.toml");
        Files.writeString(toml, Files.readString(toml).replace("preWarSeconds = 77", "preWarSeconds = 77s"));
        assertTrue(runText(alice, "/war reload").contains("reload failed: "));
        ds.runCommand(alice, "/war admin declare Blue");
        assertEquals(77 * 20L, war(blue).getTicksRemaining());
    }

    /**
     * trace on returns 1 and enables WarTrace; status reports the state, and off disables it
     * again.
     */
    @Test
    void traceOnOffStatus() {
        assertTrue(runText(alice, "/war trace").contains("trace logging is OFF"));
        assertEquals(1, ds.runCommand(alice, "/war trace on"));
        assertTrue(WarTrace.isEnabled());
        assertTrue(runText(alice, "/war trace status").contains("trace logging is ON"));
        assertTrue(runText(alice, "/war trace off").contains("trace logging DISABLED"));
        assertFalse(WarTrace.isEnabled());
    }

    /**
     * Before any war, diag shows Alice's team and its id, Red as her chunk's owner, and no wars.
     * After Red declares on Blue it returns 1, shows Alice as attacker and not defender, her chunk
     * as not the defender's claim, and PRE_WAR as not a combat phase.
     */
    @Test
    void diagDumpsTeamChunkAndWars() {
        String none = runText(alice, "/war diag");
        assertTrue(none.contains("pteam=Red id=" + red.getId()));
        assertTrue(none.contains("chunk owner=Red"));
        assertTrue(none.contains("globalWar=OFF activeWars=0"));
        assertTrue(none.contains("no active wars"));
        ds.runCommand(alice, "/war admin declare Blue");
        assertEquals(1, ds.runCommand(alice, "/war diag"));
        assertTrue(last(alice).contains("war Red -> Blue phase=PRE_WAR"));
        assertTrue(last(alice).contains("playerAtt=true playerDef=false claimIsDefender=false combatPhase=false"));
    }

    /**
     * enemy on spoofs Alice's own team, and repeating it reports already spoofed. With Red and
     * Blue spoofed, the bare command returns 2, matching the two teams. remove, off and clear each
     * take teams out; clear reports how many it removed, and says already empty on a second call.
     */
    @Test
    void debugEnemySpoof() {
        assertTrue(runText(alice, "/war debug enemy status").contains("no teams currently spoofed"));
        assertTrue(runText(alice, "/war debug enemy on").contains("team Red is now ENEMY-TO-SELF (debug) — cache OK"));
        assertTrue(runText(alice, "/war debug enemy on").contains("already spoofed"));
        ds.runCommand(alice, "/war debug enemy add Blue");
        assertTrue(WarState.isSpoofed(blue.getId()) && WarState.isSpoofed(red.getId()));
        assertEquals(2, ds.runCommand(alice, "/war debug enemy"));
        ds.runCommand(alice, "/war debug enemy remove Blue");
        assertFalse(WarState.isSpoofed(blue.getId()));
        ds.runCommand(alice, "/war debug enemy off");
        assertFalse(WarState.isSpoofed(red.getId()));
        ds.runCommand(alice, "/war debug enemy add Blue");
        assertTrue(runText(alice, "/war debug enemy clear").contains("cleared 1 spoofed team(s)"));
        assertTrue(WarState.get(ds.server()).getSpoofedTeams().isEmpty());
        assertTrue(runText(alice, "/war debug enemy clear").contains("already empty"));
    }

    /**
     * A bare declare puts Red in a war where it is the defender. That war goes from PRE_WAR to
     * ACTIVE by rush and to PILLAGE by pillage; surrender needs ACTIVE, rush needs PRE_WAR, and
     * advance moves PILLAGE to PRE_REPAIR. After a confirmed reset, Red declares on Blue, a second
     * declare is refused, advance moves PRE_WAR to ACTIVE, and surrender ends in PRE_REPAIR.
     */
    @Test
    void adminDeclareRushSurrenderPillageAdvance() {
        assertEquals(1, ds.runCommand(alice, "/war admin declare"));
        ActiveWar self = war(red);
        assertEquals(red.getId(), self.getDefenderTeamId());
        assertEquals(1, ds.runCommand(alice, "/war admin rush"));
        assertEquals(WarPhase.ACTIVE, self.getPhase());
        assertEquals(1, ds.runCommand(alice, "/war admin pillage"));
        assertEquals(WarPhase.PILLAGE, self.getPhase());
        assertTrue(runText(alice, "/war admin surrender").contains("only valid in ACTIVE (current=PILLAGE)"));
        assertTrue(runText(alice, "/war admin rush").contains("only valid in PRE_WAR"));
        assertTrue(runText(alice, "/war admin advance").contains("ADMIN advanced war from PILLAGE -> PRE_REPAIR"));
        ds.runCommand(alice, "/war adminreset confirm");
        assertEquals(1, ds.runCommand(alice, "/war admin declare Blue"));
        assertTrue(runText(alice, "/war admin declare Blue").contains("Red is already in an active war"));
        ActiveWar war = war(blue);
        assertEquals(red.getId(), war.getAttackerTeamId());
        ds.runCommand(alice, "/war admin advance");
        assertEquals(WarPhase.ACTIVE, war.getPhase());
        assertEquals(1, ds.runCommand(alice, "/war admin surrender"));
        assertEquals(WarPhase.PRE_REPAIR, war.getPhase());
    }

    /**
     * The role override moves through attacker, defender and none. NONE still counts as an
     * override, hence overrides=1 in the status, and only clear removes it so the lookup returns
     * null.
     */
    @Test
    void adminRoleOverride() {
        assertTrue(runText(alice, "/war admin role").contains("no role override for Alice"));
        ds.runCommand(alice, "/war admin role attacker");
        assertEquals(CombatantRole.Side.ATTACKER, WarManager.get().getRoleOverride(alice.m_20148_()));
        ds.runCommand(alice, "/war admin role defender");
        assertEquals(CombatantRole.Side.DEFENDER, WarManager.get().getRoleOverride(alice.m_20148_()));
        ds.runCommand(alice, "/war admin role none");
        assertTrue(runText(alice, "/war admin role status").contains("role override for Alice = NONE (server-wide overrides=1)"));
        assertTrue(runText(alice, "/war admin role clear").contains("override CLEARED"));
        assertNull(WarManager.get().getRoleOverride(alice.m_20148_()));
    }

    /**
     * Turning the override on sets WarState active and makes Red and Blue opposed, though not a
     * team with itself, and the change is broadcast so Carl receives it. Repeating on only replies
     * to the caller, as Bob's unchanged message count shows. off clears the active flag and
     * broadcasts the restore.
     */
    @Test
    void globalOverrideBroadcastsOnChange() {
        assertTrue(runText(alice, "/war admin globaloverride status").contains("war override is OFF"));
        assertTrue(runText(alice, "/war admin globaloverride on").contains("global override ENABLED"));
        assertTrue(WarState.get(ds.server()).isActive() && WarState.isActiveCached());
        assertTrue(WarPermissions.areOpposed(ds.server(), red.getId(), blue.getId()));
        assertFalse(WarPermissions.areOpposed(ds.server(), red.getId(), red.getId()));
        assertTrue(last(carl).contains("global protection override ENABLED by Alice"));
        int seen = bob.messages.size();
        assertTrue(runText(alice, "/war admin globaloverride on").contains("already ON"));
        assertEquals(seen, bob.messages.size());
        ds.runCommand(alice, "/war admin globaloverride off");
        assertFalse(WarState.get(ds.server()).isActive());
        assertTrue(last(bob).contains("global protection override DISABLED by Alice — claim protections restored"));
    }

    /**
     * toggle status returns 1. toggle off refuses Bob's /war declare even with a token, and no war
     * is made. Bare toggle returns 0, and after toggle on the same declare returns 1.
     */
    @Test
    void toggleSwitchesDeclare() {
        assertEquals(1, ds.runCommand(alice, "/war admin toggle status"));
        assertTrue(runText(alice, "/war admin toggle off").contains("/war declare DISABLED"));
        giveTokens(bob, 1);
        assertTrue(runText(bob, "/war declare Red").contains("currently disabled by the server"));
        assertNull(war(red));
        assertEquals(0, ds.runCommand(alice, "/war admin toggle"));
        ds.runCommand(alice, "/war admin toggle on");
        assertEquals(1, ds.runCommand(bob, "/war declare Red"));
    }

    /**
     * Each op-only branch returns 0 for Bob with the parser's Incorrect argument reply. Afterwards
     * the war phase, the trace flag, the spoof set, the declaration switch, the global override
     * and Bob's role override are all unchanged.
     */
    @Test
    void opOnlyBranchesRefusedToNonOp() {
        ds.runCommand(alice, "/war admin declare Blue");
        for (String cmd : new String[] {"end Blue", "adminreset confirm", "reload", "trace on", "diag",
                "debug enemy on", "admin toggle off", "admin globaloverride on", "admin role attacker",
                "admin advance"}) {
            assertEquals(0, ds.runCommand(bob, "/war " + cmd), cmd);
            assertTrue(last(bob).contains("Incorrect argument for command"), cmd);
        }
        assertEquals(WarPhase.PRE_WAR, war(blue).getPhase());
        assertFalse(WarTrace.isEnabled());
        assertTrue(WarState.get(ds.server()).getSpoofedTeams().isEmpty());
        assertTrue(WarState.get(ds.server()).isAllowDeclarations());
        assertFalse(WarState.get(ds.server()).isActive());
        assertNull(WarManager.get().getRoleOverride(bob.m_20148_()));
    }
}
