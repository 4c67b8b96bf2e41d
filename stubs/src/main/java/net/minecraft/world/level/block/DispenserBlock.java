// Stand-in for Minecraft: the dispenser; a bucket in its first filled slot is emptied in front of it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlock extends BaseEntityBlock {
    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties, DispenserBlockEntity::new);
    }

    /** Protected in Minecraft, where the redstone tick calls it; public so the host can. */
    public void m_5824_(ServerLevel level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof DispenserBlockEntity be)) return;
        for (int i = 0; i < be.m_6643_(); i++) {
            ItemStack stack = be.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof BucketItem bucket
                    && bucket.emptyContents(null, level, pos.m_121945_(be.facing), null, stack)) {
                be.m_6836_(i, new ItemStack(Items.BUCKET));
            }
            return;
        }
    }
}
