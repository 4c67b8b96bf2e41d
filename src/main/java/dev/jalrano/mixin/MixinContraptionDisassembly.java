/*
 * Stops a Create contraption from placing itself back into the world when any of its blocks would
 * land where CreateGuard refuses, judged against the anchor. The HEAD injection on
 * addBlocksToWorld checks the transformed position of each block. On the first refusal it drops
 * the blocks and storage contents at the anchor and marks the contraption disassembled. It then
 * cancels the placement and sends a red chat message to players near the anchor.
 */
package dev.jalrano.mixin;

import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.MountedStorageManager;
import com.simibubi.create.content.contraptions.StructureTransform;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create 结构拆解守卫：在 {@link Contraption#addBlocksToWorld} 之前检查各方块的目标位置，
 * 若有任一被 {@link CreateGuard#shouldBlockContraptionDisassembly} 判定为跨 claim 边界，
 * 则取消放置，把方块与存储内容在 anchor 处掉落，并通知附近玩家。
 */
@Mixin(value = Contraption.class, remap = false)
public abstract class MixinContraptionDisassembly {

    @Shadow public BlockPos anchor;
    @Shadow public boolean disassembled;
    @Shadow protected Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks;
    @Shadow protected MountedStorageManager storage;

    @Inject(method = "addBlocksToWorld(Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/contraptions/StructureTransform;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateDisassembly(final Level world, final StructureTransform transform,
                                        final CallbackInfo ci) {
        // An already disassembled contraption is left alone. This check is also what stops the
        // gate from dropping contents a second time.
        if (this.disassembled) return;
        // Without an anchor there is nothing to check against and nowhere to drop. Nothing is
        // checked when m_5776_ on the world is true.
        if (this.anchor == null || world.m_5776_()) return;
        if (this.blocks == null || this.blocks.isEmpty()) return;

        BlockPos blockedAt = null;
        for (final StructureTemplate.StructureBlockInfo block : this.blocks.values()) {
            // Positions are checked after the contraption's transform, so each block is judged
            // where it would actually be placed.
            final BlockPos targetPos = transform.apply(block.f_74675_());
            if (CreateGuard.shouldBlockContraptionDisassembly(world, this.anchor, targetPos)) {
                blockedAt = targetPos;
                // The first blocked position is enough to refuse the whole placement. It is kept
                // only for the message and the log.
                break;
            }
        }
        if (blockedAt == null) return;

        // 阻止放置：在 anchor 处掉落方块与存储内容，并标记为已拆解
        jalrano$dropAll(world);
        // Setting the flag before cancelling means a repeated call returns at the first check
        // instead of dropping the same contents again.
        this.disassembled = true;
        ci.cancel();

        jalrano$broadcastNearby(world, blockedAt);

        JalraNo.LOG.info(
                "[jalrano/C05D] contraption disassembly blocked: target {} crosses claim border; dropped contents at anchor {}",
                blockedAt, this.anchor);
    }

    private void jalrano$broadcastNearby(final Level world, final BlockPos blockedAt) {
        if (!(world instanceof final ServerLevel serverLevel)) return;
        final Component msg = Component.m_237113_("Contraption disassembly failed: structure crossed a claim border at ["
                + blockedAt.m_123341_() + ", " + blockedAt.m_123342_() + ", " + blockedAt.m_123343_()
                + "]. Contents dropped at [" + this.anchor.m_123341_() + ", " + this.anchor.m_123342_()
                + ", " + this.anchor.m_123343_() + "].")
                .m_130940_(ChatFormatting.RED);
        // r2 is 50 * 50 = 2500. The value from m_20275_ for the anchor's block centre (each
        // coordinate + 0.5) is compared against this squared radius.
        final double r2 = 50.0 * 50.0;
        final double ax = this.anchor.m_123341_() + 0.5;
        final double ay = this.anchor.m_123342_() + 0.5;
        final double az = this.anchor.m_123343_() + 0.5;
        for (final ServerPlayer p : serverLevel.m_6907_()) {
            if (p.m_20275_(ax, ay, az) <= r2) p.m_213846_(msg);
        }
    }

    private void jalrano$dropAll(final Level world) {
        for (final StructureTemplate.StructureBlockInfo block : this.blocks.values()) {
            // One item is made per block, from the block of its stored state. Stacks for which
            // m_41619_ is true are not dropped.
            final ItemStack stack = new ItemStack(block.f_74676_().m_60734_());
            if (!stack.m_41619_()) {
                Block.m_49840_(world, this.anchor, stack);
            }
        }
        if (this.storage != null) {
            final IItemHandlerModifiable items = this.storage.getItems();
            if (items != null) {
                for (int i = 0; i < items.getSlots(); i++) {
                    // Extracting with simulate set to false removes the items from storage. The
                    // contents are therefore dropped at the anchor instead of staying in the
                    // contraption.
                    final ItemStack stack = items.extractItem(i, Integer.MAX_VALUE, false);
                    if (!stack.m_41619_()) {
                        Block.m_49840_(world, this.anchor, stack);
                    }
                }
            }
        }
    }
}
