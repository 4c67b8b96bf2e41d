// Stand-in for WorldEdit: a block state with optional block-entity NBT.
package com.sk89q.worldedit.world.block;

import com.sk89q.jnbt.CompoundTag;

/**
 * Identity equality here; WorldEdit's BaseBlock compares state and NBT.
 */
public final class BaseBlock {
    private final BlockState state;
    private final CompoundTag nbt;

    public BaseBlock(BlockState state, CompoundTag nbt) {
        this.state = state;
        this.nbt = nbt;
    }

    public BlockType getBlockType() {
        return state.getBlockType();
    }

    public BlockState toImmutableState() {
        return state;
    }

    public CompoundTag getNbtData() {
        return nbt;
    }

    public BaseBlock toBaseBlock(CompoundTag nbt) {
        return new BaseBlock(state, nbt);
    }
}
