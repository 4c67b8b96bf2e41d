package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.mehvahdjukaar.moonlight.api.util.Utils;
import net.mehvahdjukaar.supplementaries.common.items.BubbleBlowerItem;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * S03 — Bubble blocks (Supplementaries). Cancels the HEAD of
 * {@code BubbleBlowerItem.deployBubbleBlock} when the ray-traced target
 * crosses the player's claim border, so the bubble block is never placed.
 *
 * <p>Server side only.
 */
@Mixin(value = BubbleBlowerItem.class, remap = false)
public abstract class MixinSuppBubbleBlowerItem {

    @Inject(
            method = "deployBubbleBlock",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void jalrano$gateBubble(ItemStack stack, Level level, Player player,
                                   InteractionHand hand,
                                   CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        // Only the server gates placement. The client returns here, and the original method then
        // runs unchanged.
        if (level.m_5776_()) return;
        HitResult raw = player.m_150110_().f_35937_
                ? Utils.rayTrace(player, level, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY)
                : Utils.rayTrace(player, level, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, 2.6);
        // The trace only decides which cell to test; this mixin never places anything itself.
        if (!(raw instanceof BlockHitResult hit)) return;  // no block in crosshair — let the original method handle it

        // The bubble goes into the hit cell if it can be replaced, otherwise into
        // the neighbouring cell along the hit face.
        BlockPos target = hit.m_82425_();
        BlockState prev = level.m_8055_(target);
        if (!prev.m_247087_()) {
            target = target.m_121945_(hit.m_82434_());
        }

        // The guard compares the player's own cell with the final target, so it sees the neighbour
        // shift made above.
        if (!CreateGuard.shouldBlockSuppBubbleBlower(level, player.m_20183_(), target)) return;
        JalraNo.LOG.info("[jalrano/S03] bubble blower placement blocked: target {} crosses claim border (player {})",
                target, player.m_20183_());
        // Setting a return value skips the original body, so no bubble block is placed. The stack
        // passed in is handed back as the result.
        cir.setReturnValue(InteractionResultHolder.m_19100_(stack));
    }
}
