/*
 * Takes one war through declaration, rush, pillage and end. At each stage it checks the side
 * CombatantRole gives a player at a position, along with the WarPermissions answers. The fixture
 * supplies the attacker Red, the defender Blue and the IN and WILD positions. Carol is made an
 * ALLY of Red while keeping her own team Green, and Gray has no tie to either side.
 */
package dev.jalrano.war.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;
import dev.jalrano.WarFixture;
import dev.jalrano.war.lifecycle.CombatantRole.Side;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** CombatantRole and WarPermissions for attacker, defender, ally and outsider through PRE_WAR, ACTIVE, PILLAGE and COOLDOWN. */
class CombatantRoleTest extends WarFixture {

    private Side side(ServerPlayer p, BlockPos pos) {
        return CombatantRole.resolve(overworld(), p, pos).side();
    }

    private boolean edit(Team actor) {
        return WarPermissions.allowsHostileEdit(overworld(), actor.getId(), blue.getId());
    }

    @Test
    void rolesAndPermissionsThroughThePhases() {
        setUp();
        ServerPlayer carol = join("Carol", false), dave = join("Dave", false);
        Team green = team("Green", carol), gray = team("Gray", dave);
        red.setRank(carol.m_20148_(), TeamRank.ALLY);
        claim(red, 5, 5);
        // Block x 88 and z 88 fall in chunk 5,5 (88 >> 4 = 5), the chunk claimed for Red just
        // above.
        BlockPos redLand = new BlockPos(88, 64, 88);
        UUID r = red.getId(), b = blue.getId(), g = green.getId();

        declare();
        assertEquals(Side.NONE, side(alice, IN));
        assertFalse(edit(red));
        assertFalse(WarPermissions.targetIsWarZone(overworld(), b));

        run(alice, "/war admin rush");
        assertEquals(Side.ATTACKER, side(alice, IN));
        // Red's ally counts as an attacker inside Blue's land, while the defender gets no side on
        // Red's land.
        assertEquals(Side.ATTACKER, side(carol, IN));
        assertEquals(Side.DEFENDER, side(bob, IN));
        assertEquals(Side.NONE, side(dave, IN));
        assertEquals(Side.NONE, side(alice, WILD));
        assertEquals(Side.NONE, side(bob, redLand));
        assertTrue(edit(red) && edit(green) && edit(blue));
        assertFalse(edit(gray));
        assertFalse(WarPermissions.allowsHostileEdit(overworld(), b, r));
        // Of these three pvp checks only the first passes: green against blue with blue as the
        // third id.
        assertTrue(WarPermissions.allowsPvp(overworld(), g, b, b));
        assertFalse(WarPermissions.allowsPvp(overworld(), r, g, b));
        assertFalse(WarPermissions.allowsPvp(overworld(), r, b, r));
        assertTrue(WarPermissions.areOpposed(ds.server(), b, g));
        assertFalse(WarPermissions.areOpposed(ds.server(), r, gray.getId()));
        assertFalse(WarPermissions.pillageBlocksDefenderAttack(ds.server(), b, r));

        pillage();
        assertEquals(Side.DEFENDER, side(bob, IN));
        assertTrue(WarPermissions.pillageBlocksDefenderAttack(ds.server(), b, g));
        assertFalse(WarPermissions.pillageBlocksDefenderAttack(ds.server(), r, b));

        // The ended war still exists in COOLDOWN, yet it grants no side, no edit and no combatant
        // status.
        run(alice, "/war end Blue");
        assertEquals(WarPhase.COOLDOWN, war(red).getPhase());
        assertEquals(Side.NONE, side(alice, IN));
        assertFalse(edit(red));
        assertFalse(WarPermissions.isCombatantInAnyWar(ds.server(), r));
    }
}
