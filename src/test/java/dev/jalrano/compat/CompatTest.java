/*
 * Checks three integrations on a harness server started with the respawningstructures, ftbultimine
 * and cnpc_contentback mods. A structure respawn is refused near a claim, ultimining is refused to
 * players whose teams are at war, and a client pack reskins the war token model. setUp gives each
 * test three players in three teams, and only Red claims land. The tests then call each mod's own
 * entry point and assert on its answer.
 */
package dev.jalrano.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.respawningstructures.event.StructureRespawnEvents;
import com.respawningstructures.structure.StructureData;

import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.jalrano.ServerHarness;
import dev.jalrano.war.lifecycle.WarManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** I1 Respawning Structures veto near claims, I2 FTB Ultimine refused to combatants, I4 cnpc_contentback skin pack. */
class CompatTest extends ServerHarness {
    ServerPlayer alice, bob, carol;
    Team red, blue;

    /**
     * start runs again before every test, so each test builds its players, teams and claim from
     * scratch.
     */
    @BeforeEach
    void setUp() {
        start("respawningstructures", "ftbultimine", "cnpc_contentback");
        alice = join("Alice", false);
        bob = join("Bob", false);
        carol = join("Carol", false);
        red = team("Red", alice);
        blue = team("Blue", bob);
        // Green is kept only as Carol's team and claims nothing, so Carol stays outside the
        // Red–Blue war.
        team("Green", carol);
        // Chunk 0,0 is the only claim, and it is the origin for the distance checks in the respawn
        // test.
        claim(red, 0, 0);
    }

    /**
     * Builds a village whose bounding box covers exactly one chunk column on x (x to x+15, y
     * 60..80, z 0..15), then asks the respawn hook about it. For example, chunkX 3 gives x 48..63.
     */
    boolean respawn(int chunkX) {
        int x = chunkX * 16;
        StructureData data = new StructureData(new ResourceLocation("minecraft:village"), SectionPos.m_123173_(chunkX, 4, 0),
                new BoundingBox(x, 60, 0, x + 15, 80, 15));
        return StructureRespawnEvents.canRespawn(overworld(), data);
    }

    @Test
    void i1RespawnVetoedWithinThreeChunksOfClaim() {
        // Chunk 3 lies three chunks east of Red's claim and is refused, while chunk 4 is allowed,
        // so the veto reaches three chunks in this direction.
        assertFalse(respawn(3));
        assertTrue(respawn(4));
    }

    @Test
    void i2UltimineRefusedToWarCombatants() {
        assertTrue(FTBUltimine.canUltimine(alice));
        WarManager wm = WarManager.get();
        // The war is declared by an admin and passed to rush. After that, both Red's and Blue's
        // members are refused, while Carol of uninvolved Green keeps ultimine.
        wm.rush(wm.adminDeclareWar(red.getId(), blue.getId(), "op"));
        assertFalse(FTBUltimine.canUltimine(alice));
        assertFalse(FTBUltimine.canUltimine(bob));
        assertTrue(FTBUltimine.canUltimine(carol));
    }

    @Test
    void i4SkinPackReskinsWarToken() throws Exception {
        // orElseThrow fails the test if no client pack has this id.
        Pack pack = ds.clientPacks().stream().filter(p -> p.getId().equals("jalrano/cnpc_contentback_skin"))
                .findFirst().orElseThrow();
        try (PackResources res = pack.open();
             InputStream in = res.getRootResource("assets", "jalrano", "models", "item", "war_token.json")) {
            // The war_token item model in the pack is read as UTF-8 text and must name the
            // cnpc_contentback coin texture.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("cnpc_contentback:item/npcancientcoin"));
        }
    }
}
