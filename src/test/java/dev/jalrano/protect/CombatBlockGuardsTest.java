/*
 * Exercises the break, place and use guards at the fixture's position IN through the war phases:
 * no war, active() and pillage(). Each helper posts a Forge event and reports whether it came back
 * uncancelled. Refusal reasons are read from the player's last chat message. Alice's messages name
 * her as an attacker; Bob is held back during pillage.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.WarFixture;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F1 CombatBreakGuard, F2 CombatPlaceGuard (allow/deny lists, place cooldown and bypass, PILLAGE), F3 CombatUseGuard. */
class CombatBlockGuardsTest extends WarFixture {

    @BeforeEach
    void init() throws Exception {
        // The bypass pattern is written before setUp, so the server it starts has dirt exempt from
        // the place cooldown.
        config("combat.defenderPlaceCooldownBypassPatterns", List.of("minecraft:dirt"));
        setUp();
    }

    /**
     * True when no guard cancelled the break of stone at IN.
     */
    private boolean breaks(ServerPlayer p) {
        return !post(new BlockEvent.BreakEvent(overworld(), IN, Blocks.STONE.m_49966_(), p)).isCanceled();
    }

    /**
     * Places b over stone at IN; true when not cancelled.
     */
    private boolean places(ServerPlayer p, Block b) {
        return !post(new BlockEvent.EntityPlaceEvent(overworld(), IN, b.m_49966_(), Blocks.STONE.m_49966_(), p)).isCanceled();
    }

    private String last(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1).getString();
    }

    @Test
    void breakIsOpenToCombatantsAndClosedToDefenderInPillage() {
        // With no war Alice cannot break. In the active phase both can. In pillage Bob is refused
        // while Alice still breaks.
        assertFalse(breaks(alice));
        active();
        assertTrue(breaks(alice));
        assertTrue(breaks(bob));
        pillage();
        assertFalse(breaks(bob));
        assertTrue(breaks(alice));
    }

    @Test
    void placeFollowsAllowListDenyListCooldownAndPillage() {
        active();
        // The attacker's obsidian is refused with the approved-blocks message, while scaffolding
        // goes through.
        assertFalse(places(alice, Blocks.OBSIDIAN));
        assertTrue(last(alice).contains("attackers can only place approved blocks"));
        assertTrue(places(alice, Blocks.SCAFFOLDING));
        // Bob's obsidian is refused. His first stone goes through, but a second stone at once hits
        // the 3 s cooldown. Dirt matches the bypass pattern, so two dirt placements in a row both
        // pass.
        assertFalse(places(bob, Blocks.OBSIDIAN));
        assertTrue(places(bob, Blocks.STONE));
        assertFalse(places(bob, Blocks.STONE));
        assertEquals("[jalrano] place cooldown: 3s", last(bob));
        assertTrue(places(bob, Blocks.DIRT));
        assertTrue(places(bob, Blocks.DIRT));
        pillage();
        // In pillage even bypassed dirt is refused for Bob, with the rebuild message.
        assertFalse(places(bob, Blocks.DIRT));
        assertTrue(last(bob).contains("cannot rebuild during pillage"));
    }

    @Test
    void useDenyListRefusesBucketsAndReopensOtherUses() {
        active();
        // A water bucket used on a block is cancelled with result FAIL, while right-clicking with
        // stone is not.
        var bucket = post(new PlayerInteractEvent.RightClickBlock(alice, IN, new ItemStack(Items.WATER_BUCKET)));
        assertTrue(bucket.isCanceled());
        assertEquals(InteractionResult.FAIL, bucket.getCancellationResult());
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(alice, IN, new ItemStack(Items.STONE))).isCanceled());
        // Using a water bucket on air is cancelled for Bob but not for Alice.
        assertTrue(post(new PlayerInteractEvent.RightClickItem(bob, new ItemStack(Items.WATER_BUCKET))).isCanceled());
        assertFalse(post(new PlayerInteractEvent.RightClickItem(alice, new ItemStack(Items.WATER_BUCKET))).isCanceled());
    }
}
