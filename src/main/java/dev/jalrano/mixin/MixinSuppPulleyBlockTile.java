package dev.jalrano.mixin;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.mehvahdjukaar.supplementaries.common.block.tiles.PulleyBlockTile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * S04 — Pulley (Supplementaries). Cancels the HEAD of {@code PulleyBlockTile.pullRope}
 * and {@code releaseRope}, returning {@code false}, when a cell of the rope column
 * crosses the claim border.
 *
 * <p>Server side only.
 */
@Mixin(value = PulleyBlockTile.class, remap = false)
public abstract class MixinSuppPulleyBlockTile {

    /**
     * Upper bound on the number of column cells checked per call.
     */
    private static final int JALRANO_PULLEY_WALK_CAP = 256;

    @Inject(
            method = "pullRope",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void jalrano$gatePull(Direction moveDir, int maxDist, boolean addItem,
                                 CallbackInfoReturnable<Boolean> cir) {
        // Pull and release share one column rule; only the log label differs.
        jalrano$gateColumn("pull", moveDir, maxDist, cir);
    }

    @Inject(
            method = "releaseRope",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void jalrano$gateRelease(Direction dir, int maxDist, boolean removeItem,
                                    CallbackInfoReturnable<Boolean> cir) {
        jalrano$gateColumn("release", dir, maxDist, cir);
    }

    /**
     * Walk from {@code pulleyPos.relative(dir)} outward by {@code min(maxDist, CAP)}
     * cells; the first cell that crosses the claim border triggers cancel.
     */
    private void jalrano$gateColumn(String op, Direction dir, int maxDist,
                                   CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because the mixin class is not declared a BlockEntity. At
        // runtime this is the pulley tile.
        BlockEntity self = (BlockEntity) (Object) this;
        Level level = self.m_58904_();
        // A tile not yet in a level has nothing to check, and the client never gates.
        if (level == null || level.m_5776_()) return;

        BlockPos pulley = self.m_58899_();
        // The cap limits a large maxDist to 256 guard calls. A zero or negative maxDist checks no
        // cell and lets the call proceed.
        int cap = Math.min(maxDist, JALRANO_PULLEY_WALK_CAP);

        // The walk starts one cell past the pulley, so the pulley's own cell is never checked.
        BlockPos cursor = pulley.m_121945_(dir);
        for (int i = 0; i < cap; i++) {
            if (CreateGuard.shouldBlockSuppPulley(level, pulley, cursor)) {
                JalraNo.LOG.info("[jalrano/S04] pulley {} blocked: column cell {} crosses claim border (pulley {})",
                        op, cursor, pulley);
                // Returning false skips the original method; the first blocked cell ends the walk.
                cir.setReturnValue(false);
                return;
            }
            cursor = cursor.m_121945_(dir);
        }
    }
}
