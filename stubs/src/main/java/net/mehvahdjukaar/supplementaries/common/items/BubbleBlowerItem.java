// Stand-in for Supplementaries: the bubble blower that puts a bubble block where the player looks.
package net.mehvahdjukaar.supplementaries.common.items;

import net.mehvahdjukaar.moonlight.api.util.Utils;
import net.mehvahdjukaar.supplementaries.reg.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BubbleBlowerItem extends Item {

    public BubbleBlowerItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Traces 2.6 blocks (full reach in creative); the bubble goes into the hit cell when it is
     * replaceable, else into the neighbour on the hit face if that one is.
     */
    public InteractionResultHolder<ItemStack> deployBubbleBlock(ItemStack stack, Level level, Player player, InteractionHand hand) {
        BlockHitResult hit = player.m_150110_().f_35937_
                ? Utils.rayTrace(player, level, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY)
                : Utils.rayTrace(player, level, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, 2.6);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return new InteractionResultHolder<>(InteractionResult.PASS, stack);
        }
        BlockPos target = hit.m_82425_();
        if (!level.m_8055_(target).m_247087_()) {
            target = target.m_121945_(hit.m_82434_());
        }
        if (!level.m_8055_(target).m_247087_()) {
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        }
        level.m_7731_(target, ModRegistry.BUBBLE_BLOCK.m_49966_(), 3);
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
    }
}
