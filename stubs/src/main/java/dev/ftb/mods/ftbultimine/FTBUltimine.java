// Stand-in for FTB Ultimine: the permission override asked before a player ultimines.
package dev.ftb.mods.ftbultimine;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

public final class FTBUltimine {
    private static Predicate<Player> permissionOverride = player -> true;

    private FTBUltimine() {}

    public static void setPermissionOverride(Predicate<Player> override) {
        permissionOverride = override;
    }

    /** Host: asked before an ultimine starts; false refuses it. */
    public static boolean canUltimine(Player player) {
        return permissionOverride.test(player);
    }
}
