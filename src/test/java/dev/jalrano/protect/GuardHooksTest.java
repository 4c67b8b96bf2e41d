/*
 * Drives vanilla, Create and Supplementaries block-changing code directly and then checks the
 * world. Red claims chunk 0,0 and Blue claims chunk 1,0, so x 15 and x 16 lie on opposite teams'
 * sides and x below 0 is wilderness. Blocks are placed with the level's set method and read back
 * by block type. Fire, fluids and dispensed lava must stay out of another team's claim. A hopper's
 * pull depends on the enemy debug command and the global override. Machines standing in Red act
 * only on Red's side.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.kinetics.base.BlockBreakingKineticBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.kinetics.deployer.DeployerHandler;
import com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity;

import dev.jalrano.ServerHarness;

import java.util.Set;

import net.mehvahdjukaar.supplementaries.common.items.FluteItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The hooks hand fire, fluid, hopper, dispenser and Create/Supplementaries machine edits to their guards. */
class GuardHooksTest extends ServerHarness {
    private ServerLevel l;
    private ServerPlayer alice;

    /** Red (Alice) claims chunk 0,0 (x 0..15), Blue (Bob) chunk 1,0 (x 16..31); x < 0 is unclaimed. */
    @BeforeEach
    void claims() {
        start();
        l = overworld();
        alice = join("Alice", true);
        claim(team("Red", alice), 0, 0);
        claim(team("Blue", join("Bob", false)), 1, 0);
    }

    /**
     * Every test position sits at y 64, so tests give only x and z.
     */
    private static BlockPos p(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    private Block at(int x, int z) {
        return l.m_8055_(p(x, z)).m_60734_();
    }

    /**
     * Flag 3 sends block updates and notifies clients.
     */
    private void set(int x, int z, Block b) {
        l.m_7731_(p(x, z), b.m_49966_(), 3);
    }

    @Test
    void fireNeedsConsentToBePlacedAndSpreadsOnlyWithinOneTeam() {
        set(15, 0, Blocks.FIRE);
        // Fire set by the level at x 15 is turned back to air.
        assertEquals(Blocks.AIR, at(15, 0));
        // Alice right-clicks the block below with the item Items.f_42409_; after that, the same
        // fire placement is kept.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(alice, p(15, 0).m_7495_(),
                new ItemStack(Items.f_42409_)));
        set(15, 0, Blocks.FIRE);
        assertEquals(Blocks.FIRE, at(15, 0));
        set(13, 0, Blocks.TNT);
        set(17, 0, Blocks.TNT);
        // When the fire at x 15 is processed, it reaches x 14 in Red's claim but leaves x 16,
        // across Blue's line, empty. TNT sits at x 13 and x 17 next to both targets.
        l.m_184112_(p(15, 0), Blocks.FIRE);
        assertEquals(Blocks.FIRE, at(14, 0));
        assertEquals(Blocks.AIR, at(16, 0));
    }

    @Test
    void fluidSpreadsFromWildernessOnlyOutsideClaims() {
        // Water is placed on stone at x -1 (wilderness) and at x 5 (Red) and processed.
        for (int x : new int[] {-1, 5}) {
            l.m_7731_(p(x, 5).m_7495_(), Blocks.STONE.m_49966_(), 3);
            set(x, 5, Blocks.WATER);
            l.m_184112_(p(x, 5), Blocks.WATER);
        }
        // The wild source spreads to x -2 but not into claimed x 0, while Red's source spreads
        // inside its claim to x 6.
        assertEquals(Blocks.WATER, at(-2, 5));
        assertEquals(Blocks.AIR, at(0, 5));
        assertEquals(Blocks.WATER, at(6, 5));
    }

    @Test
    void hopperPullsFromSpoofedTeamOnlyUnderGlobalOverride() {
        set(2, 2, Blocks.CHEST);
        l.m_7731_(p(2, 2).m_7495_(), Blocks.HOPPER.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) l.m_7702_(p(2, 2));
        HopperBlockEntity hopper = (HopperBlockEntity) l.m_7702_(p(2, 2).m_7495_());
        chest.m_6836_(0, new ItemStack(Items.DIRT, 3));
        assertTrue(HopperBlockEntity.m_155552_(l, hopper));
        run(alice, "/war debug enemy add Red");
        assertFalse(HopperBlockEntity.m_155552_(l, hopper));
        assertEquals(2, chest.m_8020_(0).m_41613_());
        run(alice, "/war admin globaloverride on");
        assertTrue(HopperBlockEntity.m_155552_(l, hopper));
        assertEquals(1, chest.m_8020_(0).m_41613_());
    }

    @Test
    void dispenserOnWildernessEmptiesLavaOnlyOutsideClaims() {
        set(-1, 5, Blocks.DISPENSER);
        DispenserBlockEntity be = (DispenserBlockEntity) l.m_7702_(p(-1, 5));
        be.m_6836_(0, new ItemStack(Items.LAVA_BUCKET));
        be.facing = Direction.EAST;
        ((DispenserBlock) Blocks.DISPENSER).m_5824_(l, p(-1, 5));
        assertEquals(Blocks.AIR, at(0, 5));
        assertEquals(Items.LAVA_BUCKET, be.m_8020_(0).m_41720_());
        // Facing west toward wild x -2, it pours the lava and is left with an empty bucket.
        be.facing = Direction.WEST;
        ((DispenserBlock) Blocks.DISPENSER).m_5824_(l, p(-1, 5));
        assertEquals(Blocks.LAVA, at(-2, 5));
        assertEquals(Items.BUCKET, be.m_8020_(0).m_41720_());
        // Alice emptying a lava bucket at x 0 inside her own claim succeeds.
        assertTrue(((BucketItem) Items.LAVA_BUCKET).emptyContents(alice, l, p(0, 6), null, null));
    }

    /** Each machine stands in Red at x 15 and acts on Blue at x 16 (refused) and on Red at x 14 (done). */
    @Test
    void createAndFluteMachinesActOnlyWithinTheirTeamsClaim() {
        // Stone is placed on both sides for rows z 0, 1 and 2: row 0 is for the drills, row 1 for
        // the deployer and row 2 for the schematicannon.
        for (int z = 0; z <= 2; z++) {
            set(14, z, Blocks.STONE);
            set(16, z, Blocks.STONE);
        }
        // Two drills at x 15 face east toward Blue and west toward Red, and each is ticked once.
        for (Direction d : new Direction[] {Direction.EAST, Direction.WEST}) {
            BlockBreakingKineticBlockEntity drill = new BlockBreakingKineticBlockEntity(p(15, 0), Blocks.STONE.m_49966_(), d);
            l.m_151523_(drill);
            drill.tick();
        }
        DeployerFakePlayer fake = new DeployerFakePlayer(l);
        for (int x : new int[] {16, 14}) {
            // The deployer punches from x 15.5 at x 16, then at x 14.
            DeployerHandler.activate(fake, new Vec3(15.5, 64.5, 1.5), p(x, 1), Vec3.f_82478_, DeployerBlockEntity.Mode.PUNCH);
        }
        SchematicannonBlockEntity cannon = (SchematicannonBlockEntity) add(new SchematicannonBlockEntity(p(15, 2), null));
        // The schematicannon launches dirt onto the block above x 16 and the block above x 14;
        // only the Red side gets dirt.
        cannon.launchBlockOrBelt(p(16, 2).m_7494_(), ItemStack.EMPTY, Blocks.DIRT.m_49966_(), null);
        cannon.launchBlockOrBelt(p(14, 2).m_7494_(), ItemStack.EMPTY, Blocks.DIRT.m_49966_(), null);
        // In rows 0 and 1, Red's stone at x 14 is gone and Blue's stone at x 16 stays.
        for (int z : new int[] {0, 1}) {
            assertEquals(Blocks.AIR, at(14, z));
            assertEquals(Blocks.STONE, at(16, z));
        }
        assertEquals(Blocks.DIRT, l.m_8055_(p(14, 2).m_7494_()).m_60734_());
        assertTrue(l.m_8055_(p(16, 2).m_7494_()).m_60795_());

        // Stone is laid from x 14 to 17 on row z 6. The search from x 15 collects only x 15 and x
        // 14, as offsets 0,0,0 and -1,0,0, and leaves x 16 and beyond in Blue's claim.
        for (int x = 14; x <= 17; x++) set(x, 6, Blocks.STONE);
        Contraption c = new Contraption();
        assertTrue(c.searchMovedStructure(l, p(15, 6), null));
        assertEquals(Set.of(BlockPos.f_121853_, new BlockPos(-1, 0, 0)), c.getBlocks().keySet());

        // Alice stands at 15.5, 4.5. Her two wolves stand one at x 20.5 in Blue's claim and one at
        // x 10.5 in Red's.
        alice.m_6034_(15.5, 64, 4.5);
        Wolf[] wolves = {new Wolf(EntityType.WOLF, l), new Wolf(EntityType.WOLF, l)};
        for (int i = 0; i < 2; i++) {
            wolves[i].setOwnerUUID(alice.m_20148_());
            wolves[i].m_6034_(i == 0 ? 20.5 : 10.5, 64, 4.5);
            l.m_7967_(wolves[i]);
        }
        // After the flute is used, the wolf in Blue's claim stays at 20,4, while the wolf in Red's
        // claim is moved to Alice's block 15,4.
        new FluteItem(new Item.Properties()).m_7203_(l, alice, InteractionHand.MAIN_HAND);
        assertEquals(p(20, 4), wolves[0].m_20183_());
        assertEquals(p(15, 4), wolves[1].m_20183_());
    }

    /**
     * Adds the block entity to the level and returns it, so a call can add and cast in one
     * expression.
     */
    private BlockEntity add(BlockEntity be) {
        l.m_151523_(be);
        return be;
    }
}
