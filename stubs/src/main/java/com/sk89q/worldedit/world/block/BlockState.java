// Stand-in for WorldEdit: a block state; keeps the Minecraft state it was read from, if any.
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

public final class BlockState {
    private final BlockType type;
    private final net.minecraft.world.level.block.state.BlockState minecraftState;

    /** Host: minecraftState null means the type's default state. */
    public BlockState(BlockType type, net.minecraft.world.level.block.state.BlockState minecraftState) {
        this.type = type;
        this.minecraftState = minecraftState;
    }

    public BlockType getBlockType() {
        return type;
    }

    /** Host: the Minecraft state read from the world, or null for a type's default state. */
    public net.minecraft.world.level.block.state.BlockState getMinecraftState() {
        return minecraftState;
    }

    public BaseBlock toBaseBlock() {
        return new BaseBlock(this, null);
    }

    public BaseBlock toBaseBlock(CompoundTag nbt) {
        return new BaseBlock(this, nbt);
    }
}
