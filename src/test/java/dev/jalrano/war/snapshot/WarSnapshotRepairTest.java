/*
 * Checks three things. First, the blocks of a defender's claimed chunks are captured as schem
 * files under jalrano/baselines/<warId> once combat begins. Second, repair puts back some of what
 * changed. Third, the folder is deleted when repair finishes, on /war end and on adminreset.
 */
package dev.jalrano.war.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** E1 baseline capture, E2 repair, E3 baseline folder cleanup, B10 /war repair status. */
class WarSnapshotRepairTest extends ServerHarness {
    ServerPlayer alice, bob;
    Team blue;

    /**
     * The 4 tokens cover more than one declaration, as the reset test needs.
     */
    private void setUpWar() {
        start();
        alice = join("Alice", true);
        bob = join("Bob", false);
        team("Red", alice);
        blue = team("Blue", bob);
        claim(blue, 0, 0);
        giveTokens(alice, 4);
    }

    private Path warDir() {
        return world().resolve("jalrano/baselines/" + war(blue).getWarId());
    }

    /**
     * All test blocks sit at z 1 with x from 1 to 6, so every one of them lies in chunk 0,0.
     */
    private void set(int x, int y, Block b) {
        overworld().m_7731_(new BlockPos(x, y, 1), b.m_49966_(), 3);
    }

    private Block at(int x, int y) {
        return overworld().m_8055_(new BlockPos(x, y, 1)).m_60734_();
    }

    @Test
    void captureThenRepairRestoresOnlyBrokenCapturedBlocks() throws Exception {
        config("timing.preRepairSeconds", 0);
        setUpWar();
        // A second claimed chunk makes the repair scope two chunks.
        claim(blue, 1, 0);
        ServerLevel level = overworld();
        set(1, 60, Blocks.STONE);
        set(2, 60, Blocks.STONE);
        set(3, 60, Blocks.CHEST);
        set(4, 60, Blocks.GOLD_BLOCK);
        set(5, 50, Blocks.STONE);
        CompoundTag be = new CompoundTag();
        be.m_128359_("CustomName", "Vault");
        level.m_7702_(new BlockPos(3, 60, 1)).m_142466_(be);
        ((ChestBlockEntity) level.m_7702_(new BlockPos(3, 60, 1))).m_6836_(0, new ItemStack(Items.DIRT, 5));

        run(alice, "/war declare Blue");
        run(bob, "/war rush");
        // One tick after the rush, one of the two chunks has been walked. After a second tick both
        // are captured and none restored yet.
        ds.tick(1);
        assertTrue(Files.exists(warDir().resolve("minecraft__overworld__0_0.schem")));
        assertTrue(runText(bob, "/war repair").contains("baseline=walking 1/2 chunks"));
        ds.tick(1);
        assertTrue(runText(bob, "/war repair").contains("scopeChunks=2 captured=2 schemsOnDisk=2 restored=0 skipped=0 pending=2"));

        set(1, 60, Blocks.AIR);
        set(2, 60, Blocks.DIRT);
        set(3, 60, Blocks.AIR);
        set(4, 60, Blocks.AIR);
        set(5, 50, Blocks.AIR);
        set(6, 60, Blocks.DIRT);
        run(bob, "/war surrender tributes");
        run(alice, "/war surrender tributes confirm");
        // With preRepairSeconds 0, repair starts at once. After 20 ticks the status still shows 2
        // pending with a 1 s estimate.
        ds.tick(20);
        String status = runText(bob, "/war repair status");
        assertTrue(status.contains("[REPAIR]") && status.contains("restored=0 skipped=0 pending=2 eta=1s"), status);
        ds.tick(20);

        // Only the removed stone at 1,60 and the chest come back, giving restored=2. The dirt that
        // replaced stone, the new dirt, the missing gold block and the missing stone at y 50 stay
        // as they are.
        assertEquals(Blocks.STONE, at(1, 60));
        assertEquals(Blocks.DIRT, at(2, 60));
        assertEquals(Blocks.CHEST, at(3, 60));
        ChestBlockEntity back = (ChestBlockEntity) level.m_7702_(new BlockPos(3, 60, 1));
        assertEquals("Vault", back.m_187482_().m_128461_("CustomName"));
        // The chest's name comes back, but slot 0 is empty, even though the dirt was in it at
        // capture.
        assertTrue(back.m_8020_(0).m_41619_());
        assertEquals(Blocks.AIR, at(4, 60));
        assertEquals(Blocks.AIR, at(5, 50));
        assertEquals(Blocks.DIRT, at(6, 60));
        assertFalse(Files.exists(warDir()));
        assertTrue(runText(bob, "/war repair").contains("restored=2 skipped=0 pending=0"));
    }

    @Test
    void adminResetAndEndDeleteBaselineFolder() throws Exception {
        config("timing.preWarSeconds", 2);
        setUpWar();
        // /war end comes last because the war it ends stays in COOLDOWN, which blocks declaring on
        // Blue again. adminreset leaves Blue free for the next declaration.
        for (String cmd : new String[] {"/war adminreset confirm", "/war end Blue"}) {
            run(alice, "/war declare Blue");
            ds.tick(40);
            Path dir = warDir();
            // After 40 ticks the war is ACTIVE and the baseline folder holds one file.
            assertEquals(1, Files.list(dir).count());
            run(alice, cmd);
            assertFalse(Files.exists(dir), cmd);
        }
    }
}
