// Stand-in for Create: the schematicannon, which places the next block of its schematic.
package com.simibubi.create.content.schematics.cannon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SchematicannonBlockEntity extends BlockEntity {
    public SchematicannonBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** Protected in Create (which fires the block and places it on landing); public and immediate here. */
    public void launchBlockOrBelt(BlockPos target, ItemStack icon, BlockState blockState, BlockEntity blockEntity) {
        f_58857_.m_7731_(target, blockState, 3);
    }
}
