/*
 * Tests how Create Big Cannons projectiles, carriages and mounts carry a source position and a
 * team through JalranoCannonSource and JalranoCannonOwner. That source decides whether a shell may
 * break the stone at BLUE. Shells fired from a contraption at MOUNT are stamped with that position
 * and the firing team. Penetration and impact explosions are refused while the source team is Red
 * before war() runs; they are allowed once the source team is Blue or war() has run. Owner data is
 * also checked to survive an NBT save and load.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.*;


import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedBigCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.index.CBCEntityTypes;
import rbasamoyai.createbigcannons.munitions.ImpactExplosion;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

/** G5: Create Big Cannons shells [CX3a], spalling [CX3b], stamps, carriage and mount; projectile source order. */
class CannonMixinsTest extends TwoClaimsFixture {
    static final BlockPos MOUNT = new BlockPos(8, 64, 8);

    /**
     * Flag 3 makes the change send block updates and notify clients; tests call this to restore
     * the target after a shell breaks it.
     */
    void stone() {
        level.m_7731_(BLUE, Blocks.STONE.m_49966_(), 3);
    }

    boolean isStone() {
        return level.m_8055_(BLUE).m_60713_(Blocks.STONE);
    }

    /**
     * The cannon is centred on the MOUNT block but not added to the level.
     */
    PitchOrientedContraptionEntity cannon() {
        PitchOrientedContraptionEntity cannon = CBCEntityTypes.PITCH_ORIENTED_CONTRAPTION.create(level);
        cannon.m_6034_(MOUNT.m_123341_() + 0.5, MOUNT.m_123342_(), MOUNT.m_123343_() + 0.5);
        return cannon;
    }

    /**
     * Each shot uses a fresh contraption, and lastShot is the projectile it just made; mortar
     * selects the mortar firing path.
     */
    AbstractBigCannonProjectile fire(PitchOrientedContraptionEntity cannon, boolean mortar) {
        MountedBigCannonContraption c = new MountedBigCannonContraption();
        if (mortar) c.fireShotFromMortar(level, cannon);
        else c.fireShot(level, cannon);
        return c.lastShot;
    }

    @Test
    void shellsStampedAtMountStopAtProtectedBlocksAndSpallingGated() {
        // Before any war, Red's shot is stamped with MOUNT and Red. It cannot penetrate Blue's
        // block, the stone stays, and its mass reads 0.0f.
        AbstractBigCannonProjectile shell = fire(cannon(), false);
        JalranoCannonSource src = (JalranoCannonSource) shell;
        assertEquals(MOUNT, src.jalrano$getSourcePos());
        assertEquals(red.getId(), src.jalrano$getSourceTeam());
        assertFalse(shell.calculateBlockPenetration(BLUE));
        assertTrue(isStone());
        assertEquals(0.0f, shell.getProjectileMass());

        // An impact explosion edit on Blue's block is refused while the source team is Red. Once
        // the team is switched to Blue, the same edit removes the stone.
        new ImpactExplosion(level, shell, 20, 64, 4, 2).editBlock(level, BLUE, level.m_8055_(BLUE), null, 1);
        assertTrue(isStone());
        src.jalrano$setSourceTeam(blue.getId());
        new ImpactExplosion(level, shell, 20, 64, 4, 2).editBlock(level, BLUE, level.m_8055_(BLUE), null, 1);
        assertFalse(isStone());

        // After restoring the stone and starting the war, a mortar shot still carries Red and now
        // breaks Blue's block.
        stone();
        war();
        AbstractBigCannonProjectile mortar = fire(cannon(), true);
        assertEquals(red.getId(), ((JalranoCannonSource) mortar).jalrano$getSourceTeam());
        assertTrue(mortar.calculateBlockPenetration(BLUE));
        assertFalse(isStone());
    }

    @Test
    void shellCarriesTheTeamOfTheCarriageRiderOrTheCannonRider() {
        PitchOrientedContraptionEntity cannon = cannon();
        assertTrue(cannon.m_20329_(CBCEntityTypes.CANNON_CARRIAGE.create(level)));
        assertTrue(bob.m_20329_(cannon.m_20202_()));
        assertEquals(blue.getId(), ((JalranoCannonSource) fire(cannon, false)).jalrano$getSourceTeam());
        assertTrue(bob.m_20329_(cannon));
        assertEquals(blue.getId(), ((JalranoCannonSource) fire(cannon, false)).jalrano$getSourceTeam());
    }

    @Test
    void mountAssembledCannonFiresAsTheMountOwnersTeam() {
        // This position is far outside both claims, so only the placer decides the mount's team.
        BlockPos wild = new BlockPos(200, 64, 200);
        BlockState state = Blocks.STONE.m_49966_();
        CannonMountBlockEntity mount = new CannonMountBlockEntity(wild, state);
        level.m_151523_(mount);
        // The place event posted with Bob as placer stamps Blue on the mount before the redstone
        // updates run.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, wild, state, state, bob));
        // After the second update, which carries signal 15, a projectile exists in the level, and
        // it carries Bob's team.
        mount.onRedstoneUpdate(true, false, false, false, 0);
        mount.onRedstoneUpdate(true, true, true, false, 15);
        Entity shell = level.getAllEntities().stream()
                .filter(e -> e instanceof AbstractBigCannonProjectile).findFirst().orElseThrow();
        assertEquals(blue.getId(), ((JalranoCannonSource) shell).jalrano$getSourceTeam());
    }

    @Test
    void sourceIsStampedTeamThenOwnerPositionThenMount() {
        AbstractBigCannonProjectile shell = new AbstractBigCannonProjectile(CBCEntityTypes.SHOT, level);
        JalranoCannonSource src = (JalranoCannonSource) shell;
        src.jalrano$setSourcePos(MOUNT);
        src.jalrano$setSourceTeam(blue.getId());
        shell.m_5602_(alice);
        assertTrue(shell.calculateBlockPenetration(BLUE));
        stone();
        src.jalrano$setSourceTeam(null);
        shell.m_5602_(bob);
        assertTrue(shell.calculateBlockPenetration(BLUE));
        stone();
        bob.m_146870_();
        assertFalse(shell.calculateBlockPenetration(BLUE));
        assertTrue(isStone());
    }

    @Test
    void carriageAndMountKeepOwnerHealthStepAndGoggleLine() {
        CannonCarriageBlockEntity be = new CannonCarriageBlockEntity(new BlockPos(4, 64, 4), Blocks.STONE.m_49966_());
        level.m_151523_(be);
        ((JalranoCannonOwner) be).jalrano$setOwner(alice.m_20148_(), red.getId());
        be.tryAssemble();
        CannonCarriageEntity carriage = (CannonCarriageEntity) level.getAllEntities().stream()
                .filter(e -> e instanceof CannonCarriageEntity).findFirst().orElseThrow();
        CompoundTag tag = new CompoundTag();
        carriage.m_7380_(tag);
        CannonCarriageEntity loaded = new CannonCarriageEntity(CBCEntityTypes.CANNON_CARRIAGE, level);
        loaded.m_7378_(tag);
        assertEquals(red.getId(), ((JalranoCannonOwner) loaded).jalrano$getOwnerTeam());
        assertEquals(alice.m_20148_(), ((JalranoCannonOwner) loaded).jalrano$getOwnerPlayer());
        assertEquals(0.5625f, loaded.maxUpStep());

        // 45 damage leaves 5 of 50 health, which the goggle tooltip's last line shows; 10 more
        // damage kills the carriage.
        loaded.m_6469_(null, 45f);
        assertTrue(loaded.m_6084_());
        List<Component> tooltip = new ArrayList<>();
        loaded.addToGoggleTooltip(tooltip, false);
        assertTrue(tooltip.get(tooltip.size() - 1).getString().endsWith("Health: 5 / 50"));
        loaded.m_6469_(null, 10f);
        assertFalse(loaded.m_6084_());

        // The mount's owner team must survive write and read through a tag.
        CannonMountBlockEntity mount = new CannonMountBlockEntity(MOUNT, Blocks.STONE.m_49966_());
        ((JalranoCannonOwner) mount).jalrano$setOwner(bob.m_20148_(), blue.getId());
        CompoundTag mt = new CompoundTag();
        mount.write(mt, false);
        CannonMountBlockEntity read = new CannonMountBlockEntity(MOUNT, Blocks.STONE.m_49966_());
        read.read(mt, false);
        assertEquals(blue.getId(), ((JalranoCannonOwner) read).jalrano$getOwnerTeam());
    }
}
