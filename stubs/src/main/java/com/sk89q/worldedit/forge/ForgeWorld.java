// Stand-in for WorldEdit: a ServerLevel as a WorldEdit world (block states by registry id, block-entity NBT).
package com.sk89q.worldedit.forge;

import com.sk89q.jnbt.CompoundTag;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldedit.world.block.BaseBlock;
import com.sk89q.worldedit.world.block.BlockState;
import com.sk89q.worldedit.world.block.BlockType;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgeWorld implements World {
    private final ServerLevel level;

    public ForgeWorld(ServerLevel level) {
        this.level = level;
    }

    private static BlockPos pos(BlockVector3 v) {
        return new BlockPos(v.x(), v.y(), v.z());
    }

    @Override
    public BlockState getBlock(BlockVector3 position) {
        net.minecraft.world.level.block.state.BlockState mc = level.m_8055_(pos(position));
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(mc.m_60734_());
        return new BlockState(BlockType.of(id == null ? "minecraft:air" : id.toString()), mc);
    }

    @Override
    public BaseBlock getFullBlock(BlockVector3 position) {
        BlockEntity be = level.m_7702_(pos(position));
        CompoundTag nbt = be == null ? null : CompoundTag.fromMinecraft(be.m_187482_());
        return getBlock(position).toBaseBlock(nbt);
    }

    /** Sets the state (flags 3) and loads the NBT into the block entity there; true if either was written. */
    @Override
    public boolean setBlock(BlockVector3 position, BaseBlock block) {
        BlockPos at = pos(position);
        net.minecraft.world.level.block.state.BlockState mc = block.toImmutableState().getMinecraftState();
        if (mc == null) {
            Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block.getBlockType().getId()));
            if (b == null) return false;
            mc = b.m_49966_();
        }
        // Here this always sets with flags 3, whereas WorldEdit's ForgeWorld applies updates
        // according to the edit's side-effect set.
        boolean changed = level.m_7731_(at, mc, 3);
        CompoundTag nbt = block.getNbtData();
        if (nbt != null) {
            BlockEntity be = level.m_7702_(at);
            if (be != null) {
                be.m_142466_(nbt.toMinecraft());
                be.m_6596_();
                changed = true;
            }
        }
        return changed;
    }
}
