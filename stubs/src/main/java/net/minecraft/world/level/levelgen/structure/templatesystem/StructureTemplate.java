// Stand-in for Minecraft: a structure template; only its block record is used.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
    public StructureTemplate() {}

    /** One block of a template: position, state and optional block-entity NBT. */
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, @Nullable CompoundTag f_74677_) {}
}
