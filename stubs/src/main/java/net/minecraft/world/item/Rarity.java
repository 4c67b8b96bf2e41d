// Stand-in for Minecraft: item rarity and its name colour.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    RARE
}
