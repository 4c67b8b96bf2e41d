// Console example: starts the stand-in dedicated server with jalrano and drives it from standard input.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import dev.ftb.mods.ftbchunks.FTBChunks;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamRank;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import standin.host.DedicatedServer;

/**
 * Lines: {@code join <player> [op]}, {@code team <name> <owner> [<player>:<rank> ...]},
 * {@code claim <team> <chunkX> <chunkZ>}, {@code setting <team> <allow_pvp|allow_explosions> <true|false>},
 * {@code pvp_mode <ALWAYS|NEVER|PER_TEAM>}, {@code give <player> <namespace:item> <count>},
 * {@code tp <player> <x> <y> <z>}, {@code tick <n>}, {@code <player> /<command ...>}, {@code stop} or end of input.
 * Arguments: {@code --world <dir>} (default ./world), {@code --mods a,b,c} (mod ids to mark loaded).
 */
public final class JalranoConsole {

    private JalranoConsole() {}

    /**
     * Parses the arguments, starts the server, then feeds each input line to handle until "stop"
     * or end of input; the finally block stops the server on both exits and when reading throws.
     */
    public static void main(String[] args) throws Exception {
        // The default world directory is relative to the working directory.
        Path world = Path.of("world");
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            // The i + 1 < args.length check means a flag given as the last argument is ignored and
            // the default stays. The ++i consumes the value so the next turn does not read it as a
            // flag. Unknown arguments are skipped.
            if (args[i].equals("--world") && i + 1 < args.length) world = Path.of(args[++i]);
            else if (args[i].equals("--mods") && i + 1 < args.length) {
                // Example: "--mods ftbchunks, ,ftbteams" gives [ftbchunks, ftbteams], because
                // entries that are blank after trimming are dropped.
                Arrays.stream(args[++i].split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(mods::add);
            }
        }

        DedicatedServer ds = DedicatedServer.start(world, mods);
        // Prints every message the server sends. A null player prints as "[server]", and
        // action-bar messages get a marker after the sender.
        ds.server().setChatListener((player, message, actionBar) -> System.out.println(
                (player == null ? "[server]" : player.m_7755_().getString()) + (actionBar ? " (action bar)" : "")
                        + ": " + message.getString()));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            // readLine returns null at end of input, which ends the loop the same way "stop" does.
            while ((line = in.readLine()) != null) {
                line = line.strip();
                // Blank lines and lines starting with # are treated as comments.
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("stop")) break;
                try {
                    handle(ds, line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
            }
        } finally {
            ds.stop();
        }
    }

    /**
     * Splits the line on runs of whitespace and dispatches on the first word. Every case indexes w
     * directly, so missing arguments throw and are reported by main.
     */
    private static void handle(DedicatedServer ds, String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> {
                // A player joins as op only when the third word is exactly "op"; any other third
                // word joins them as a non-op.
                ds.join(w[1], w.length > 2 && w[2].equals("op"));
                System.out.println("* " + w[1] + " joined" + (w.length > 2 && w[2].equals("op") ? " (op)" : ""));
            }
            case "team" -> {
                // The owner and the members are given by playerId, so a team can be built before
                // those players join.
                Team team = FTBTeamsAPI.api().getManager().createParty(w[1], playerId(w[2]));
                for (int i = 3; i < w.length; i++) {
                    // Each extra word has the form player:rank, and the rank is upper-cased before
                    // valueOf. A word with no colon, or a rank name the enum lacks, throws.
                    String[] pr = w[i].split(":");
                    team.setRank(playerId(pr[0]), TeamRank.valueOf(pr[1].toUpperCase()));
                }
                System.out.println("* team " + w[1] + " " + team.getId());
            }
            case "claim" -> {
                // w[2] and w[3] are chunk coordinates, not block coordinates, and the claim is
                // made in the dimension Level.f_46428_.
                FTBChunksAPI.api().getManager().claim(team(w[1]), Level.f_46428_, Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                System.out.println("* " + w[1] + " claimed chunk " + w[2] + "," + w[3]);
            }
            case "setting" -> {
                // Boolean.parseBoolean gives true only for "true", ignoring case; any other word
                // sets the property to false.
                FTBChunksAPI.api().getManager().getOrCreateData(team(w[1])).setProperty(w[2], Boolean.parseBoolean(w[3]));
                System.out.println("* " + w[1] + " FTB Chunks " + w[2] + " " + Boolean.parseBoolean(w[3]));
            }
            case "pvp_mode" -> {
                // Upper-casing lets "never" match the NEVER constant.
                FTBChunks.setPvpMode(FTBChunks.PvPMode.valueOf(w[1].toUpperCase()));
                System.out.println("* FTB Chunks pvp_mode " + w[1].toUpperCase());
            }
            case "give" -> {
                ResourceLocation id = new ResourceLocation(w[2]);
                // The id is checked first, so an unknown id is reported as an error before any
                // lookup.
                if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("unknown item " + id);
                player(ds, w[1]).m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(id), Integer.parseInt(w[3])));
                System.out.println("* gave " + w[3] + " " + id + " to " + w[1]);
            }
            case "tp" -> {
                player(ds, w[1]).m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                System.out.println("* " + w[1] + " at " + w[2] + " " + w[3] + " " + w[4]);
            }
            // tick passes n to ds.tick and prints nothing.
            case "tick" -> ds.tick(Integer.parseInt(w[1]));
            default -> {
                // Any other first word is a player name, and the rest of the line must begin with
                // "/". For example, "Alice /war status" runs "/war status" as Alice, who must be
                // online.
                String command = line.substring(w[0].length()).strip();
                if (!command.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                ds.runCommand(player(ds, w[0]), command);
            }
        }
    }

    private static Team team(String name) {
        return FTBTeamsAPI.api().getManager().getTeamByName(name)
                .orElseThrow(() -> new IllegalArgumentException("no team " + name));
    }

    /**
     * Only online players can be used here. A null from ds.player becomes an
     * IllegalArgumentException, which main prints.
     */
    private static ServerPlayer player(DedicatedServer ds, String name) {
        ServerPlayer p = ds.player(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** The offline-mode id a player of that name gets, so teams can name players before they join. */
    private static UUID playerId(String name) {
        // This is a name-based UUID over the UTF-8 bytes, so the same name always gives the same
        // id. Case matters: "alice" and "Alice" give different ids.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
