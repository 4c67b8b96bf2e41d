// Stand-in for Minecraft: a player's game-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative instant building. */
    public boolean f_35937_;
}
