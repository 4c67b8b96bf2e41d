// Stand-in for Minecraft: a bucket of a fluid block, emptied into a replaceable cell.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class BucketItem extends Item {
    private final Supplier<Block> content;

    public BucketItem(Supplier<Block> content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    /** Forge's ItemStack-aware overload (no SRG name); places the fluid, false if the cell is taken. */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit,
                                 @Nullable ItemStack container) {
        if (!level.m_8055_(pos).m_247087_()) return false;
        return level.m_7731_(pos, content.get().m_49966_(), 11);
    }
}
