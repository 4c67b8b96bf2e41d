/*
 * Drives the death hold, siege fatigue and ignition consent through posted Forge events on a
 * WarFixture server. respawn posts a death, moves the player to (8,64,8), posts a respawn and
 * returns the player's last message, which is how each hold length is read.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.WarFixture;
import dev.jalrano.registry.JalranoEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** F8 DeathHoldHandler (hold, release, escalation in the window), F9 MiningFatiguePenalty, F10 IgnitionConsentHandler. */
class PlayerPenaltiesTest extends WarFixture {

    private String respawn(ServerPlayer p) {
        post(new LivingDeathEvent(p, new DamageSource("generic")));
        p.m_6034_(8, 64, 8);
        post(new PlayerEvent.PlayerRespawnEvent(p, false));
        return p.messages.get(p.messages.size() - 1).getString();
    }

    /**
     * With a 1s initial hold and a 4s increment, successive deaths in the window are held 1, 5 and
     * 9 seconds. While held, Bob sits at x 0.5, y 100 instead of the respawn point. The 1.1s sleep
     * outlasts the 1s hold in real time, so after leaving and rejoining he is released back to x
     * 8, y 64.
     */
    @Test
    void combatantDeathIsHeldThenReleasedAndEscalates() throws Exception {
        config("death.deathHoldInitialSeconds", 1, "death.deathHoldIncrementSeconds", 4);
        setUp();
        active();
        assertEquals("[jalrano] held for 1s", respawn(bob));
        assertEquals(100.0, bob.m_20182_().f_82480_);
        assertEquals(0.5, bob.m_20182_().f_82479_);
        ds.leave(bob);
        Thread.sleep(1100);
        ds.tick(1);
        bob = ds.join("Bob", false);
        ds.tick(1);
        assertEquals(8.0, bob.m_20182_().f_82479_);
        assertEquals(64.0, bob.m_20182_().f_82480_);
        assertEquals("[jalrano] released", bob.messages.get(bob.messages.size() - 1).getString());
        assertEquals("[jalrano] held for 5s", respawn(bob));
        assertEquals("[jalrano] held for 9s", respawn(bob));
    }

    /**
     * Alice, the attacker, has her break speed of 10 turned into 10/101 (about 0.099), while Bob's
     * stays 10. After her effect is removed, 5 ticks are enough for it to be put back on Alice,
     * and Bob still has none.
     */
    @Test
    void attackersMineSlowerUnderTheMarkerEffect() {
        setUp();
        active();
        alice.m_6034_(8, 64, 8);
        var mine = post(new PlayerEvent.BreakSpeed(alice, Blocks.STONE.m_49966_(), 10f, IN));
        assertEquals(10f / 101f, mine.getNewSpeed(), 1e-6);
        assertEquals(10f, post(new PlayerEvent.BreakSpeed(bob, Blocks.STONE.m_49966_(), 10f, IN)).getNewSpeed());
        alice.removeEffect(JalranoEffects.SIEGE_FATIGUE.get());
        ds.tick(5);
        assertNotNull(alice.m_21124_(JalranoEffects.SIEGE_FATIGUE.get()));
        assertNull(bob.m_21124_(JalranoEffects.SIEGE_FATIGUE.get()));
    }

    /**
     * Consent is keyed to the server tick value. A right-click at WILD with f_42409_ grants it for
     * the current tick. After one tick, neither that item at IN nor stone at WILD grants it for
     * the next tick.
     */
    @Test
    void ignitionItemOnAnAllowedClickGrantsConsentForThisTick() {
        setUp();
        long now = ds.server().m_129921_();
        assertFalse(IgnitionConsent.isGranted(now));
        post(new PlayerInteractEvent.RightClickBlock(alice, WILD, new ItemStack(Items.f_42409_)));
        assertTrue(IgnitionConsent.isGranted(now));
        ds.tick(1);
        post(new PlayerInteractEvent.RightClickBlock(alice, IN, new ItemStack(Items.f_42409_)));
        post(new PlayerInteractEvent.RightClickBlock(alice, WILD, new ItemStack(Items.STONE)));
        assertFalse(IgnitionConsent.isGranted(now + 1));
    }
}
