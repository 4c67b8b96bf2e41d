package dev.jalrano.mixin;

import com.simibubi.create.content.contraptions.Contraption;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * C05 — Create contraption assembly, the sibling of {@link MixinContraptionDisassembly}. When the
 * next block {@code moveBlock} would capture lies in a claim the anchor may not edit, it is taken off
 * the frontier as visited and not captured, and the search goes on (returns true), as for a block
 * outside the build height.
 */
@Mixin(value = Contraption.class, remap = false)
public abstract class MixinContraptionCapture {

    @Shadow public BlockPos anchor;

    @Inject(method = "moveBlock", at = @At("HEAD"), cancellable = true, remap = false)
    private void jalrano$gateCapture(final Level world, final Direction forcedDirection, final Queue<BlockPos> frontier,
                                    final Set<BlockPos> visited, final CallbackInfoReturnable<Boolean> cir) {
        if (this.anchor == null || world.m_5776_()) return;
        final BlockPos next = frontier.peek();
        if (next == null || !CreateGuard.shouldBlockContraptionCapture(world, this.anchor, next)) return;
        frontier.poll();
        visited.add(next);
        JalraNo.LOG.debug("[jalrano/C05] contraption at {} may not capture {}", this.anchor, next);
        cir.setReturnValue(true);
    }
}
