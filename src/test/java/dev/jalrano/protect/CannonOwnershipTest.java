/*
 * Places a cannon mount in the wilderness as Alice and checks that the place event stamps her and
 * Red as owner and tells her the team. Bob then mounts a carriage twice, first unowned and then
 * owned by Red, and the newest chat message is checked each time. Each check reads only the newest
 * message in the player's list.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.WarFixture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;

/** F11 CannonOwnership: placing a cannon mount stamps its owner and team; mounting a carriage tells the rider the owner. */
class CannonOwnershipTest extends WarFixture {

    /**
     * Throws if the player has received no message yet.
     */
    private static String last(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1).getString();
    }

    @Test
    void placingStampsOwnerAndMountingTellsIt() {
        // No @BeforeEach is declared here, so the fixture's setUp is called by hand.
        setUp();
        var state = Blocks.STONE.m_49966_();
        var mount = new CannonMountBlockEntity(WILD, state);
        overworld().m_151523_(mount);
        post(new BlockEvent.EntityPlaceEvent(overworld(), WILD, state, state, alice));
        var owner = (JalranoCannonOwner) (Object) mount;
        assertEquals(alice.m_20148_(), owner.jalrano$getOwnerPlayer());
        assertEquals(red.getId(), owner.jalrano$getOwnerTeam());
        assertTrue(last(alice).contains("assigned to " + red.getShortName()), last(alice));

        var carriage = CBCEntityTypes.CANNON_CARRIAGE.create(overworld());
        assertTrue(bob.m_20329_(carriage));
        assertTrue(last(bob).contains("unowned cannon"), last(bob));
        // Bob dismounts so that mounting again, after the owner is set, sends a fresh message.
        bob.m_8127_();
        ((JalranoCannonOwner) (Object) carriage).jalrano$setOwner(alice.m_20148_(), red.getId());
        assertTrue(bob.m_20329_(carriage));
        assertTrue(last(bob).contains("owned by " + red.getShortName()), last(bob));
    }
}
