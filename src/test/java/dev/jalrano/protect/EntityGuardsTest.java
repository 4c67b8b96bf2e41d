/*
 * Tests guards for player damage, hanging entities, projectiles, claimed mobs, explosions and mob
 * griefing by posting Forge events. Each test checks the event's cancellation or the result the
 * guards left on it. The fixture's war phases are switched inside a test, so the same call can be
 * seen refused and then allowed. An item frame at 4,64,4 is rebuilt before each test and is the
 * target for attacks, arrows and explosions.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.recruits.SiegeEvent;

import dev.ftb.mods.ftbchunks.FTBChunks;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.jalrano.WarFixture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent.ImpactResult;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F4 PvpGuard, F5 PeacetimeEntityGuard, F6 ExplosionGuard, F7 MobGriefHandler; F12's guards stay off without recruits. */
class EntityGuardsTest extends WarFixture {
    private ItemFrame frame;

    @BeforeEach
    void init() {
        setUp();
        frame = new ItemFrame(overworld(), new BlockPos(4, 64, 4));
    }

    /**
     * Posts 2 damage from a "player" source caused by the given entity; true when the hurt event
     * survives uncancelled.
     */
    private boolean hurt(Entity by, LivingEntity target) {
        return !post(new LivingHurtEvent(target, new DamageSource("player", by), 2f)).isCanceled();
    }

    /**
     * Alice's arrow hits the frame; the impact result is whatever the guards set.
     */
    private ImpactResult shoot() {
        Arrow arrow = new Arrow(overworld(), alice);
        return post(new ProjectileImpactEvent(arrow, new EntityHitResult(frame))).getImpactResult();
    }

    /**
     * The mob is created at the block's corner but not added to the level.
     */
    private <T extends LivingEntity> T mob(EntityType<T> type, BlockPos at) {
        T e = type.create(overworld());
        e.m_6034_(at.m_123341_(), at.m_123342_(), at.m_123343_());
        return e;
    }

    @Test
    void pvpAndHangingEntitiesFollowTheWar() {
        // Before war, Alice cannot hurt Bob or attack the frame, her arrow skips it, and Bob can
        // attack it.
        assertFalse(hurt(alice, bob));
        assertTrue(post(new AttackEntityEvent(alice, frame)).isCanceled());
        assertFalse(post(new AttackEntityEvent(bob, frame)).isCanceled());
        assertEquals(ImpactResult.SKIP_ENTITY, shoot());
        active();
        assertTrue(hurt(alice, bob));
        assertTrue(hurt(bob, alice));
        assertFalse(post(new AttackEntityEvent(alice, frame)).isCanceled());
        assertEquals(ImpactResult.DEFAULT, shoot());
        // This listener runs at the highest priority and cancels every later impact event. Alice's
        // arrow still reads DEFAULT during the active phase.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, ProjectileImpactEvent.class, e -> e.setCanceled(true));
        assertEquals(ImpactResult.DEFAULT, shoot());
        pillage();
        // In pillage, Bob can no longer hurt Alice, while Alice can still hurt Bob.
        assertFalse(hurt(bob, alice));
        assertTrue(hurt(alice, bob));
    }

    @Test
    void ftbNoPvpClaimCancelsHitsThatTheWarUncancels() {
        // With FTB Chunks PvP mode set to NEVER and allow_pvp set on Blue's data, the hit is
        // refused before war and goes through once the war is active.
        FTBChunks.setPvpMode(FTBChunks.PvPMode.NEVER);
        FTBChunksAPI.api().getManager().getOrCreateData(blue).setProperty("allow_pvp", true);
        assertFalse(hurt(alice, bob));
        active();
        assertTrue(hurt(alice, bob));
    }

    @Test
    void peacetimeProtectsClaimedMobsFromOutsiders() {
        // A cow inside the claim is shielded from Alice but not from Bob. A zombie in the claim
        // and a cow in the wilderness can be hurt, while an armor stand in the claim cannot.
        var cow = mob(EntityType.COW, IN);
        assertFalse(hurt(alice, cow));
        assertTrue(hurt(bob, cow));
        assertTrue(hurt(alice, mob(EntityType.ZOMBIE, IN)));
        assertTrue(hurt(alice, mob(EntityType.COW, WILD)));
        assertFalse(hurt(alice, mob(EntityType.ARMOR_STAND, IN)));
    }

    @Test
    void explosionsSpareClaimsUnlessTheWarOpensThem() {
        // The lists are mutable because the Detonate handlers edit them in place. Here an
        // explosion with no source drops IN and the frame and keeps WILD.
        List<BlockPos> blocks = new ArrayList<>(List.of(IN, WILD));
        List<Entity> entities = new ArrayList<>(List.of(frame));
        post(new ExplosionEvent.Detonate(overworld(), new Explosion(overworld(), null, 8, 64, 8, 4f), blocks, entities));
        assertEquals(List.of(WILD), blocks);
        assertTrue(entities.isEmpty());
        blocks.add(IN);
        // Alice's explosion before war also drops IN.
        post(new ExplosionEvent.Detonate(overworld(), new Explosion(overworld(), alice, 8, 64, 8, 4f), blocks, entities));
        assertEquals(List.of(WILD), blocks);
        active();
        entities.add(frame);
        blocks.add(IN);
        PrimedTnt litByAlice = new PrimedTnt(overworld(), 8, 64, 8, alice);
        // In the active phase, TNT lit by Alice keeps both the frame and IN, which stays after
        // WILD in the list.
        post(new ExplosionEvent.Detonate(overworld(), new Explosion(overworld(), litByAlice, 8, 64, 8, 4f), blocks, entities));
        assertEquals(List.of(frame), entities);
        assertEquals(List.of(WILD, IN), blocks);
    }

    @Test
    void witherAndDragonGriefOnlyInWarZones() {
        var wither = mob(EntityType.WITHER, IN);
        var stone = Blocks.STONE.m_49966_();
        // Wither and dragon block damage inside the claim is cancelled, and wither damage in the
        // wilderness is not. Once the war is active, the wither may break inside the claim.
        assertTrue(post(new LivingDestroyBlockEvent(wither, IN, stone)).isCanceled());
        assertTrue(post(new LivingDestroyBlockEvent(mob(EntityType.ENDER_DRAGON, IN), IN, stone)).isCanceled());
        assertFalse(post(new LivingDestroyBlockEvent(wither, WILD, stone)).isCanceled());
        active();
        assertFalse(post(new LivingDestroyBlockEvent(wither, IN, stone)).isCanceled());
        assertFalse(post(new SiegeEvent.Start(overworld())).isCanceled());
    }
}
