// Stand-in for Minecraft: outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL;
}
