// Stand-in for WorldEdit: the block types the code names.
package com.sk89q.worldedit.world.block;

public final class BlockTypes {
    public static final BlockType AIR = BlockType.of("minecraft:air");
    public static final BlockType CAVE_AIR = BlockType.of("minecraft:cave_air");
    public static final BlockType VOID_AIR = BlockType.of("minecraft:void_air");

    private BlockTypes() {}

    /** Host: true for the three air types. */
    public static boolean isAir(BlockType type) {
        return type == AIR || type == CAVE_AIR || type == VOID_AIR;
    }
}
