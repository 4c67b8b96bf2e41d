package dev.jalrano.compat.ftbultimine;

import dev.jalrano.JalraNo;
import dev.jalrano.war.lifecycle.CombatantRole;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbultimine.FTBUltimine;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Integration with FTB Ultimine's permission system.
 * Players whose team is a combatant in any war cannot use ultimine.
 *
 * <p>The override is installed via {@link FTBUltimine#setPermissionOverride}.</p>
 */
public final class FTBUltimineCompat {

    public static final String MOD_ID = "ftbultimine";

    private FTBUltimineCompat() {}

    public static void init() {
        FTBUltimine.setPermissionOverride(FTBUltimineCompat::allowUltimine);
        JalraNo.LOG.info("[jalrano/ftbultimine] permission override installed — ultimine disabled for war combatants");
    }

    /**
     * Returns true to allow ultimine. A null player, the client side, no server, or no team all
     * allow it, so only a player whose team is a combatant is ever blocked.
     */
    private static boolean allowUltimine(Player player) {
        if (player == null) {
            return true;
        }
        // Never block ultimine on the client side.
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        MinecraftServer server = currentServer();
        if (server == null) {
            return true;
        }

        // A player with no team can never count as a combatant.
        UUID teamId = CombatantRole.teamIdOf(player.m_20148_());
        if (teamId == null) {
            return true;
        }

        return !WarPermissions.isCombatantInAnyWar(server, teamId);
    }

    private static MinecraftServer currentServer() {
        try {
            return ServerLifecycleHooks.getCurrentServer();
        } catch (Throwable t) {
            return null;
        }
    }
}
