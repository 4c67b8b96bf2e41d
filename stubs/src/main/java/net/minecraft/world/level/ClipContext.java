// Stand-in for Minecraft: parameters of a block ray trace.
package net.minecraft.world.level;

public class ClipContext {
    public enum Block {
        OUTLINE
    }

    public enum Fluid {
        ANY
    }
}
