package dev.jalrano.mixin;

import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.jalrano.JalraNo;
import dev.jalrano.protect.CreateGuard;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * C07 — Create {@code TrackPlacement.placeTracks} and {@code paveTracks}.
 * Walks the cells along both track ends (plus one extra cell when the track
 * is curved); if any of them crosses the claim border, the whole placement
 * is rejected.
 *
 * <p>On a rejected placement the required tracks are dropped at
 * {@code pos1} and nearby players are told in chat. A rejected paving is
 * simply cancelled.
 */
@Mixin(value = TrackPlacement.class, remap = false)
public abstract class MixinTrackPlacement {

    @Inject(
            method = "placeTracks(Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Z)Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void jalrano$gatePlace(Level level, TrackPlacement.PlacementInfo info,
                                         BlockState state1, BlockState state2,
                                         BlockPos targetPos1, BlockPos targetPos2,
                                         boolean simulate,
                                         CallbackInfoReturnable<TrackPlacement.PlacementInfo> cir) {
        // Simulated calls pass unchecked; only real placements on the server are gated.
        if (simulate || level.m_5776_()) return;
        AccessorPlacementInfo acc = (AccessorPlacementInfo) info;
        // pos1 is both the origin the guard measures from and the point where the refund drops.
        BlockPos source = acc.jalrano$pos1();
        if (source == null) return;

        BlockPos blockedAt = jalrano$findBlockedTrack(level, acc, source, targetPos1, targetPos2);
        if (blockedAt == null) return;

        // The refund and the chat message go out before the return value is set, since setting it
        // ends the original method.
        jalrano$refundTracks(level, info, source);
        jalrano$broadcast(level, source, blockedAt);
        JalraNo.LOG.info("[jalrano/C07] track placement blocked: target {} crosses claim border; refunded {} tracks at {}",
                blockedAt, info.requiredTracks, source);
        // The info is returned unchanged and the original body is skipped, so no track block is
        // written.
        cir.setReturnValue(info);
    }

    /**
     * Cancels paving when a cell below the track ends crosses the claim border.
     */
    @Inject(
            method = "paveTracks(Lnet/minecraft/world/level/Level;Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;Lnet/minecraft/world/item/BlockItem;Z)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void jalrano$gatePave(Level level, TrackPlacement.PlacementInfo info, BlockItem blockItem,
                                        boolean simulate, CallbackInfo ci) {
        if (simulate || level.m_5776_()) return;
        AccessorPlacementInfo acc = (AccessorPlacementInfo) info;
        BlockPos source = acc.jalrano$pos1();
        if (source == null) return;

        BlockPos blockedAt = jalrano$findBlockedPave(level, acc, source);
        if (blockedAt == null) return;
        // Paving is cancelled with no refund, message or log.
        ci.cancel();
    }

    /**
     * Returns the first cell along either track end that crosses the claim
     * border, or null if there is none.
     */
    private static BlockPos jalrano$findBlockedTrack(Level level, AccessorPlacementInfo acc,
                                                    BlockPos source, BlockPos targetPos1,
                                                    BlockPos targetPos2) {
        // A non-null curve adds one cell to each end's walk and also checks both targets.
        boolean curved = (acc.jalrano$curve() != null);
        BlockPos hit = jalrano$walkExtension(level, source, acc.jalrano$pos1(), acc.jalrano$axis1(),
                acc.jalrano$end1Extent(), curved, false);
        if (hit != null) return hit;
        hit = jalrano$walkExtension(level, source, acc.jalrano$pos2(), acc.jalrano$axis2(),
                acc.jalrano$end2Extent(), curved, false);
        if (hit != null) return hit;
        // Curved tracks: also check the two target positions.
        if (curved) {
            // targetPos1 is tested before targetPos2, and the first veto wins.
            if (CreateGuard.shouldBlockTrackPlacer(level, source, targetPos1)) return targetPos1;
            if (CreateGuard.shouldBlockTrackPlacer(level, source, targetPos2)) return targetPos2;
        }
        return null;
    }

    private static BlockPos jalrano$findBlockedPave(Level level, AccessorPlacementInfo acc,
                                                   BlockPos source) {
        // Same walk as for placement, but on the cells below.
        boolean curved = (acc.jalrano$curve() != null);
        BlockPos hit = jalrano$walkExtension(level, source, acc.jalrano$pos1(), acc.jalrano$axis1(),
                acc.jalrano$end1Extent(), curved, true);
        if (hit != null) return hit;
        return jalrano$walkExtension(level, source, acc.jalrano$pos2(), acc.jalrano$axis2(),
                acc.jalrano$end2Extent(), curved, true);
    }

    /**
     * Walk cells along one endpoint axis up to {@code extent} (or {@code extent+1}
     * when curved). Returns the first cell that {@code shouldBlockTrackPlacer}
     * vetoes, or null.
     *
     * <p>{@code checkBelow} tests the cell below each step instead.
     */
    private static BlockPos jalrano$walkExtension(Level level, BlockPos source,
                                                 BlockPos pos, Vec3 axis,
                                                 int extent, boolean curved, boolean checkBelow) {
        if (pos == null || axis == null) return null;
        // For example, extent 3 checks steps 0, 1 and 2 on a straight track, and 0 to 3 on a
        // curved one. Step 0 is pos itself.
        int loopEnd = curved ? extent + 1 : extent;
        for (int i = 0; i < loopEnd; i++) {
            // Step i is i times the axis vector, turned into a block offset from pos.
            BlockPos offset = BlockPos.m_274446_(axis.m_82490_(i));
            BlockPos check = pos.m_121955_(offset);
            if (checkBelow) check = check.m_7495_();
            // Placement only vetoes cells a track would be written to;
            // paving checks every cell below.
            if (checkBelow ? true
                            : jalrano$wouldWriteTrack(level, check)) {
                if (CreateGuard.shouldBlockTrackPlacer(level, source, check)) return check;
            }
        }
        return null;
    }

    /**
     * True if the cell is replaceable, a rail, or already a track.
     */
    private static boolean jalrano$wouldWriteTrack(Level level, BlockPos pos) {
        BlockState st = level.m_8055_(pos);
        if (st.m_247087_()) return true;
        if (st.m_204336_(BlockTags.f_13034_)) return true;
        return st.m_60734_() instanceof ITrackBlock;
    }

    /**
     * Drop {@link TrackPlacement.PlacementInfo#requiredTracks} track items at
     * {@code at}, split into full stacks.
     */
    private static void jalrano$refundTracks(Level level, TrackPlacement.PlacementInfo info, BlockPos at) {
        // For example, 150 required tracks with a stack cap of 64 drop stacks of 64, 64 and 22.
        int remaining = info.requiredTracks;
        // A zero or negative count, a missing material or a missing block drops nothing.
        if (remaining <= 0) return;
        if (info.trackMaterial == null) return;
        TrackBlock blk = info.trackMaterial.getBlock();
        if (blk == null) return;
        ItemStack probe = new ItemStack(blk);
        int cap = probe.m_41741_();
        // Falling back to 64 when the probe reports no positive cap keeps the loop advancing.
        if (cap <= 0) cap = 64;
        while (remaining > 0) {
            int take = Math.min(remaining, cap);
            Block.m_49840_(level, at, new ItemStack(blk, take));
            remaining -= take;
        }
    }

    /** Notify every player in this level within 50 blocks of the source. */
    private static void jalrano$broadcast(Level level, BlockPos source, BlockPos blockedAt) {
        // Levels that are not a ServerLevel get no message.
        if (!(level instanceof ServerLevel serverLevel)) return;
        Component msg = Component.m_237113_(
                "Track placement failed: track crossed a claim border at [" +
                        blockedAt.m_123341_() + ", " + blockedAt.m_123342_() + ", " + blockedAt.m_123343_() +
                        "]. Materials refunded at [" +
                        source.m_123341_() + ", " + source.m_123342_() + ", " + source.m_123343_() + "].")
                .m_130940_(ChatFormatting.RED);
        // The squared distance is compared, so no square root is needed; 50 blocks gives 2500.
        double radius2 = 50.0 * 50.0;
        // Distances are measured from the centre of the source cell.
        double sx = source.m_123341_() + 0.5;
        double sy = source.m_123342_() + 0.5;
        double sz = source.m_123343_() + 0.5;
        for (ServerPlayer sp : serverLevel.m_6907_()) {
            if (sp.m_20275_(sx, sy, sz) <= radius2) {
                sp.m_213846_(msg);
            }
        }
    }
}
