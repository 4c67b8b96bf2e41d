/*
 * Exercises the claim guards in the two-claim world from TwoClaimsFixture, where Red's chunk ends
 * at x 15 and Blue's begins at x 16. Each test does a block-changing action from Red's side and
 * checks that it is refused or refunded where it would touch Blue's chunk, then calls war() and
 * checks that the same action goes through. Helpers build entity types and hit results and read
 * world state back: dropsAt collects item stacks lying at a position, and stone, water and
 * hosePulley give short checks and drains. World state builds up within a test, so the order of
 * steps inside each method matters.
 */
package dev.jalrano.protect;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.StructureTransform;
import com.simibubi.create.content.fluids.transfer.FluidDrainingBehaviour;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackMaterial;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;
import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.registry.JalranoEffects;

import java.util.List;

import net.mehvahdjukaar.supplementaries.common.block.tiles.PulleyBlockTile;
import net.mehvahdjukaar.supplementaries.common.entities.RopeArrowEntity;
import net.mehvahdjukaar.supplementaries.common.entities.SlingshotProjectileEntity;
import net.mehvahdjukaar.supplementaries.common.items.BubbleBlowerItem;
import net.mehvahdjukaar.supplementaries.reg.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.violetmoon.quark.content.tools.entity.TorchArrow;
import org.violetmoon.quark.content.tools.entity.rang.AbstractPickarang;

/** G1-G4, G6-G8, C09 and the pulley walk cap: Red owns chunk (0,0), Blue the chunk east of it (x 16..31). */
class MixinGuardsTest extends TwoClaimsFixture {

    /**
     * Builds an entity type directly from a namespaced id such as quark:pickarang, so a mod
     * projectile can be constructed for the tests.
     */
    static <T extends Entity> EntityType<T> type(String id) {
        return new EntityType<>(new ResourceLocation(id));
    }

    /**
     * Hit result on the given face of pos with the final flag false; the tests use it to fire
     * projectile impacts straight at BLUE.
     */
    BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
    }

    /**
     * Collects the stacks of every ItemEntity whose m_20183_ equals pos, in the level's entity
     * order; the refund assertions rely on that order, for example chest before dirt.
     */
    List<ItemStack> dropsAt(BlockPos pos) {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity && e.m_20183_().equals(pos))
                .map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    boolean stone(BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.STONE);
    }

    /**
     * The same delayed destroy is run three times. At a, in Red's own chunk, the stone is gone; at
     * BLUE, in Blue's claim, it survives. Once Alice carries SIEGE_FATIGUE, even b in her own
     * chunk survives and no delayed destroy is left pending, so the effect cancels the break
     * instead of postponing it.
     */
    @Test
    void g1DelayedBreakMeetsBreakGuardAndSiegeFatigueCancelsIt() {
        BlockPos a = new BlockPos(2, 64, 2), b = new BlockPos(3, 64, 2);
        level.m_7731_(a, Blocks.STONE.m_49966_(), 3);
        level.m_7731_(b, Blocks.STONE.m_49966_(), 3);
        alice.f_8941_.startDelayedDestroy(a, 1);
        alice.f_8941_.m_7712_();
        assertFalse(stone(a));
        alice.f_8941_.startDelayedDestroy(BLUE, 1);
        alice.f_8941_.m_7712_();
        assertTrue(stone(BLUE));
        alice.m_7292_(new MobEffectInstance(JalranoEffects.SIEGE_FATIGUE.get(), 200, 0));
        alice.f_8941_.startDelayedDestroy(b, 1);
        alice.f_8941_.m_7712_();
        assertTrue(stone(b));
        assertFalse(alice.f_8941_.hasDelayedDestroy());
    }

    /**
     * The first piston, at x 14, would move the block at x 16, which is already in Blue. The
     * second, at x 13, only moves blocks inside Red, but its block at x 15 would land on x 16.
     * Both resolvers refuse before war and accept after it, so the guard checks landing cells as
     * well as the moved blocks.
     */
    @Test
    void g2PistonPushIntoOtherClaimRefusedUntilWar() {
        level.m_7731_(new BlockPos(15, 64, 4), Blocks.STONE.m_49966_(), 3);
        level.m_7731_(new BlockPos(16, 64, 4), Blocks.STONE.m_49966_(), 3);
        PistonStructureResolver cross = new PistonStructureResolver(level, new BlockPos(14, 64, 4), Direction.EAST, true);
        assertFalse(cross.m_60422_());
        level.m_7731_(new BlockPos(14, 64, 3), Blocks.STONE.m_49966_(), 3);
        level.m_7731_(new BlockPos(15, 64, 3), Blocks.STONE.m_49966_(), 3);
        PistonStructureResolver landing = new PistonStructureResolver(level, new BlockPos(13, 64, 3), Direction.EAST, true);
        assertFalse(landing.m_60422_());
        war();
        assertTrue(cross.m_60422_());
        assertTrue(landing.m_60422_());
    }

    /**
     * After war only the attacker gains the bypass: Alice may edit BLUE, but Bob is still refused
     * at (4,64,4) inside Red's chunk.
     */
    @Test
    void g3WarBypassLiftsFtbProtectionForAttacker() {
        var mgr = FTBChunksAPI.api().getManager();
        assertTrue(mgr.shouldPreventInteraction(alice, null, BLUE, Protection.EDIT_BLOCK, null));
        war();
        assertFalse(mgr.shouldPreventInteraction(alice, null, BLUE, Protection.EDIT_BLOCK, null));
        assertTrue(mgr.shouldPreventInteraction(bob, null, new BlockPos(4, 64, 4), Protection.EDIT_BLOCK, null));
    }

    /**
     * The probe block reads the fire spread origin from inside its own tick. During the tick the
     * origin equals the ticking position, and after the tick returns it is null again, so the
     * origin lasts for one block tick.
     */
    @Test
    void g4TickBlockFeedsFireOrigin() {
        BlockPos[] seen = new BlockPos[1];
        Block probe = new Block(BlockBehaviour.Properties.of()) {
            @Override
            public void tick(BlockState state, ServerLevel l, BlockPos pos) {
                seen[0] = FireSpreadGuard.getSpreadOrigin();
            }
        };
        BlockPos pos = new BlockPos(5, 70, 5);
        level.m_7731_(pos, probe.m_49966_(), 3);
        level.m_184112_(pos, probe);
        assertEquals(pos, seen[0]);
        assertNull(FireSpreadGuard.getSpreadOrigin());
    }

    /**
     * The contraption is found from a chest anchor at x 10 holding 5 dirt, then added with a
     * transform to (21,64,4) in Blue's claim. It counts as disassembled, the check at the target
     * passes, the chest and its dirt drop at the anchor in that order, and Alice's last message
     * names the claim border.
     */
    @Test
    void g6DisassemblyIntoClaimDropsBlocksAndStorageAtAnchorAndTracksRefunded() {
        BlockPos anchor = new BlockPos(10, 64, 4);
        level.m_7731_(anchor, Blocks.CHEST.m_49966_(), 3);
        ((ChestBlockEntity) level.m_7702_(anchor)).m_6836_(0, new ItemStack(Items.DIRT, 5));
        Contraption c = new Contraption();
        assertTrue(c.searchMovedStructure(level, anchor, null));
        c.addBlocksToWorld(level, new StructureTransform(new BlockPos(21, 64, 4)));
        assertTrue(c.disassembled);
        assertTrue(level.m_8055_(new BlockPos(21, 64, 4)).m_60795_());
        List<ItemStack> drops = dropsAt(anchor);
        assertEquals(List.of(Items.CHEST, Items.DIRT), drops.stream().map(ItemStack::m_41720_).toList());
        assertEquals(5, drops.get(1).m_41613_());
        assertTrue(alice.messages.get(alice.messages.size() - 1).getString().contains("claim border"));

        // Track laid from x 10 along +x with end1Extent 10 reaches x 20 in Blue, so the run is
        // refused and the 70 required tracks come back at pos1 as stacks of 64 and 6. With
        // end1Extent 5 the run ends at x 15 and track is found at (14,64,8).
        TrackBlock track = new TrackBlock(BlockBehaviour.Properties.of());
        new BlockItem(track, new Item.Properties());
        TrackPlacement.PlacementInfo info = new TrackPlacement.PlacementInfo(new TrackMaterial(track));
        info.pos1 = new BlockPos(10, 64, 8);
        info.axis1 = new Vec3(1, 0, 0);
        info.end1Extent = 10;
        info.requiredTracks = 70;
        BlockPos t = new BlockPos(12, 64, 8);
        TrackPlacement.placeTracks(level, info, track.m_49966_(), track.m_49966_(), t, t, false);
        assertTrue(level.m_8055_(t).m_60795_());
        assertEquals(List.of(64, 6), dropsAt(info.pos1).stream().map(ItemStack::m_41613_).toList());
        info.end1Extent = 5;
        TrackPlacement.placeTracks(level, info, track.m_49966_(), track.m_49966_(), t, t, false);
        assertTrue(level.m_8055_(new BlockPos(14, 64, 8)).m_60713_(track));
    }

    /**
     * Before war the pickarang leaves BLUE as stone and turns to returning. The torch arrow leaves
     * the cell above BLUE empty and a drop there. After war the same pickarang hit breaks BLUE.
     */
    @Test
    void g7QuarkPickarangClanksAndTorchArrowRefunds() {
        AbstractPickarang rang = new AbstractPickarang(type("quark:pickarang"), level);
        rang.m_5602_(alice);
        rang.m_8060_(hit(BLUE, Direction.UP));
        assertTrue(stone(BLUE) && rang.returning);
        TorchArrow arrow = new TorchArrow(type("quark:torch_arrow"), level);
        arrow.m_5602_(alice);
        arrow.m_8060_(hit(BLUE, Direction.UP));
        assertTrue(level.m_8055_(BLUE.m_7494_()).m_60795_());
        assertFalse(dropsAt(BLUE.m_7494_()).isEmpty());
        assertFalse(arrow.m_6084_());
        war();
        rang.m_8060_(hit(BLUE, Direction.UP));
        assertFalse(stone(BLUE));
    }

    /**
     * A rope arrow with 3 charges and a cobblestone slingshot shot both hit BLUE's top face. The
     * cell above BLUE stays empty and each refund lands at Alice, so the drop count there goes
     * from 1 to 2.
     */
    @Test
    void g8SupplementariesRopeSlingshotBubblePulley() {
        RopeArrowEntity rope = new RopeArrowEntity(type("supplementaries:rope_arrow"), level);
        rope.m_5602_(alice);
        rope.setCharges(3);
        rope.m_8060_(hit(BLUE, Direction.UP));
        assertTrue(level.m_8055_(BLUE.m_7494_()).m_60795_());
        assertFalse(rope.m_6084_());
        assertEquals(1, dropsAt(alice.m_20183_()).size());

        SlingshotProjectileEntity shot = new SlingshotProjectileEntity(type("supplementaries:slingshot"), level);
        shot.m_5602_(alice);
        shot.setItem(new ItemStack(Blocks.COBBLESTONE));
        shot.m_8060_(hit(BLUE, Direction.UP));
        assertTrue(level.m_8055_(BLUE.m_7494_()).m_60795_());
        assertEquals(2, dropsAt(alice.m_20183_()).size());

        // Alice stands at x 15.5 in Red with yaw -90, which faces east in Minecraft. The wall at
        // (17,65,4) is in Blue, so the cell west of it, x 16, is Blue's too; the blower does not
        // return SUCCESS and that cell stays empty.
        alice.m_6034_(15.5, 64, 4.5);
        alice.setYRot(-90);
        BlockPos wall = new BlockPos(17, 65, 4);
        level.m_7731_(wall, Blocks.STONE.m_49966_(), 3);
        ItemStack blower = new ItemStack(Blocks.AIR);
        var res = new BubbleBlowerItem(new Item.Properties()).deployBubbleBlock(blower, level, alice, null);
        assertNotEquals(InteractionResult.SUCCESS, res.getResult());
        assertTrue(level.m_8055_(wall.m_121945_(Direction.WEST)).m_60795_());

        // From x 14, releasing 5 rope east covers x 15 to 19 and enters Blue at x 16, so it is
        // refused. West covers x 13 down to 9, all in Red, and succeeds.
        PulleyBlockTile pulley = new PulleyBlockTile(new BlockPos(14, 64, 0), Blocks.STONE.m_49966_());
        level.m_151523_(pulley);
        assertFalse(pulley.releaseRope(Direction.EAST, 5, false));
        assertTrue(pulley.releaseRope(Direction.WEST, 5, false));
    }

    /** Fills the lake at y 64, z 10 from x 11 (Red) to x 16 (Blue). */
    void lake() {
        for (int x = 11; x <= 16; x++) level.m_7731_(new BlockPos(x, 64, 10), Blocks.WATER.m_49966_(), 3);
    }

    boolean water(int x) {
        return level.m_8055_(new BlockPos(x, 64, 10)).m_60713_(Blocks.WATER);
    }

    FluidDrainingBehaviour hosePulley(int x) {
        BlockEntity pulley = new BlockEntity(new BlockPos(x, 65, 10), null);
        level.m_151523_(pulley);
        return new FluidDrainingBehaviour(pulley);
    }

    /** A hose pulley drains the lake's cells farthest from its hose end first. */
    @Test
    void c09HosePulleyDrainsAnotherClaimOnlyAsAttacker() {
        // Red's pulley stands one above the lake at x 15 and Blue's at x 16. The lake's cells x
        // 11..15 are Red's and x 16 is Blue's.
        FluidDrainingBehaviour red = hosePulley(15), blue = hosePulley(16);
        BlockPos redEnd = new BlockPos(15, 64, 10);
        lake();
        // Farthest first means x 11 through 15 drain before Blue's x 16. The loop stops at the
        // first refused pull, the call with true also reports false, and x 16 stays wet.
        while (red.pullNext(redEnd, false)) {
            // Red's far cells drain until Blue's cell at x 16 is next
        }
        assertFalse(red.pullNext(redEnd, true));
        assertTrue(water(16) && !water(13) && !water(11));
        // Once Red is attacking, the same pulley drains the remaining cells, x 16 included.
        war();
        while (red.pullNext(redEnd, false)) {
            // the rest drains, Blue's cell too
        }
        assertFalse(water(16) || water(15));
        // With the lake refilled, the first pull by Blue's pulley is refused and both x 11 and x
        // 16 keep their water, so the defender cannot drain through Red's cells.
        lake();
        assertFalse(blue.pullNext(new BlockPos(16, 64, 10), false));
        assertTrue(water(11) && water(16));
    }

    /**
     * Green claims chunk x 17 (blocks 272..287) in the z 16..31 row. A walk of at most 256 cells
     * from x 16 covers x 16..271, so the first release east succeeds and rope appears at x 16.
     * After Green also claims chunk 16 (x 256..271), the walk reaches that claim and the release
     * is refused.
     */
    @Test
    void pulleyWalkStopsAt256Cells() {
        Team green = team("Green", join("Carol", false));
        claim(green, 17, 1);
        PulleyBlockTile pulley = new PulleyBlockTile(new BlockPos(15, 64, 20), Blocks.STONE.m_49966_());
        level.m_151523_(pulley);
        assertTrue(pulley.releaseRope(Direction.EAST, 1000, false));
        assertEquals(ModRegistry.ROPE, level.m_8055_(new BlockPos(16, 64, 20)).m_60734_());
        claim(green, 16, 1);
        assertFalse(pulley.releaseRope(Direction.EAST, 1000, false));
    }
}
