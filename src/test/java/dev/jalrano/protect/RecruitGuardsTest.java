/*
 * Checks the recruits integration once that mod is loaded. Siege start and tick events are
 * cancelled outright, and damage from a recruit owned by Alice is cancelled against Bob while no
 * war is active.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.recruits.SiegeEvent;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.jalrano.WarFixture;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

/** F12 RecruitsGuard and RecruitDamageGuard, registered when recruits is loaded. */
class RecruitGuardsTest extends WarFixture {

    /**
     * The hurt against Alice, the recruit's owner, is not cancelled. After active() the hurt
     * against Bob goes through, so the block lasts only until the war is active.
     */
    @Test
    void siegesAreCancelledAndRecruitsObeyTheWar() {
        setUp("recruits");
        assertTrue(post(new SiegeEvent.Start(overworld())).isCanceled());
        assertTrue(post(new SiegeEvent.Tick(overworld())).isCanceled());
        var recruit = new AbstractRecruitEntity(new EntityType<>(new ResourceLocation("recruits:bowman")), overworld());
        recruit.setOwnerUUID(alice.m_20148_());
        var hit = new DamageSource("mob", recruit);
        assertTrue(post(new LivingHurtEvent(bob, hit, 2f)).isCanceled());
        assertFalse(post(new LivingHurtEvent(alice, hit, 2f)).isCanceled());
        active();
        assertFalse(post(new LivingHurtEvent(bob, hit, 2f)).isCanceled());
    }
}
