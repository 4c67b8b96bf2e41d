/*
 * Starts the server once and checks that the config file holds its defaults and comments, then
 * stops it. While the server is down, timing.preWarSeconds is set to 100; a second start picks it
 * up. The new value is read back through a war declared with commands and shown by /war list.
 */
package dev.jalrano.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalrano.ServerHarness;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A2: jalrano-server.toml is written with defaults and comments on first start; an edited value is used after restart. */
class JalranoConfigTest extends ServerHarness {

    @Test
    void configWrittenWithDefaultsAndEditedValueUsedAfterRestart() throws Exception {
        start();
        // The config file lives under serverconfig inside the world folder.
        String toml = Files.readString(world().resolve("serverconfig/jalrano-server.toml"));
        assertTrue(toml.contains("preWarSeconds = 7200"), toml);
        assertTrue(toml.contains("PRE_WAR phase length. Combatants are notified"), toml);
        assertTrue(toml.contains("minOnlineDefenderPercent = 20"), toml);
        ds.stop();
        config("timing.preWarSeconds", 100);
        start();
        ServerPlayer alice = join("Alice", true);
        team("Red", alice);
        team("Blue", join("Bob", false));
        run(alice, "/war admin declare Blue");
        // PRE_WAR 100s, instead of the default 7200, shows that the edited value is used after the
        // restart.
        assertEquals(List.of("[jalrano] 1 active war(s):", "  Red -> Blue [PRE_WAR 100s]"), run(alice, "/war list"));
    }
}
