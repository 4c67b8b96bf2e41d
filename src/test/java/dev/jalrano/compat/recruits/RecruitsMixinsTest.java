/*
 * Starts the recruits mod on the harness server while capturing standard error, so the compat init
 * message can be checked. It then asks Recruits' relation and harm queries about FTB teams before
 * and after a war, and finally checks that Recruits' claim handling no longer acts. Scoreboard
 * teams are named with the FTB team id string, which is how each Recruits-side team is tied to an
 * FTB team. A zombie on such a team serves as a member in the harm checks.
 */
package dev.jalrano.compat.recruits;

import static org.junit.jupiter.api.Assertions.*;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.RecruitEvents;

import dev.ftb.mods.ftbteams.api.Team;
import dev.jalrano.ServerHarness;
import dev.jalrano.war.lifecycle.WarManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** G9: Recruits' relation answers follow FTB teams and wars, its claim events are off; I3: compat init. */
class RecruitsMixinsTest extends ServerHarness {

    /**
     * The zombie is created but not added to the level; only its scoreboard team matters to the
     * harm queries.
     */
    LivingEntity member(Team team) {
        LivingEntity e = EntityType.ZOMBIE.create(overworld());
        e.setTeam(new PlayerTeam(team.getId().toString()));
        return e;
    }

    @Test
    void relationsFollowFtbTeamsAndWarsAndClaimEventsAreOff() {
        // Standard error is redirected only while start runs and is restored in finally, so a
        // failing start does not leave later output captured.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            start("recruits");
        } finally {
            System.setErr(err);
        }
        // The init line must appear among what start wrote to standard error.
        assertTrue(log.toString().contains("[jalrano/W01] Recruits compat initialised"));

        Team red = team("Red", join("Alice", false)), blue = team("Blue", join("Bob", false));
        Team green = team("Green", join("Carol", false));
        PlayerTeam r = new PlayerTeam(red.getId().toString()), b = new PlayerTeam(blue.getId().toString());
        PlayerTeam g = new PlayerTeam(green.getId().toString());
        // Two separate PlayerTeam objects with the same name must count as allies, so the answer
        // depends on the name, not on object identity.
        assertTrue(RecruitEvents.isAlly(r, new PlayerTeam(red.getId().toString())));
        // Without a war, two FTB teams are neither allies nor enemies, and their members cannot
        // harm each other.
        assertFalse(RecruitEvents.isAlly(r, b));
        assertFalse(RecruitEvents.isEnemy(r, b));
        assertFalse(RecruitEvents.canHarmTeam(member(red), member(blue)));
        WarManager wm = WarManager.get();
        wm.rush(wm.adminDeclareWar(red.getId(), blue.getId(), "op"));
        // After the war starts, Blue sees Red as an enemy and not as neutral, while Green, outside
        // the war, stays neutral to Red.
        assertTrue(RecruitEvents.isEnemy(b, r));
        assertFalse(RecruitEvents.isNeutral(r, b));
        assertTrue(RecruitEvents.isNeutral(r, g));
        assertFalse(RecruitEvents.isEnemy(r, g));
        // Harm is allowed in both directions between the warring teams, including the
        // no-friendly-fire variant.
        assertTrue(RecruitEvents.canHarmTeam(member(red), member(blue)));
        assertTrue(RecruitEvents.canHarmTeamNoFriendlyFire(member(blue), member(red)));
        // The same team and a team not at war stay protected, but an entity on a scoreboard team
        // with no FTB counterpart ("pirates") can be harmed.
        assertFalse(RecruitEvents.canHarmTeam(member(red), member(red)));
        assertFalse(RecruitEvents.canHarmTeam(member(red), member(green)));
        LivingEntity outsider = EntityType.ZOMBIE.create(overworld());
        outsider.setTeam(new PlayerTeam("pirates"));
        assertTrue(RecruitEvents.canHarmTeam(member(red), outsider));

        // Chunk 0,0 is put into Recruits' own claimed set. Carol's break there must come back
        // uncancelled, and after one tick the claim tick counter must still be 0.
        ClaimEvents.claimedChunks.add(new ChunkPos(0, 0));
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(overworld(), new BlockPos(1, 64, 1),
                Blocks.STONE.m_49966_(), ds.player("Carol"))));
        ds.tick(1);
        assertEquals(0, ClaimEvents.ticks);
    }
}
