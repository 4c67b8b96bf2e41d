// Stand-in for Recruits: its own claim protection handlers (break, place, use, bucket, explosion, tick).
package com.talhanation.recruits;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Recruits puts an instance on the Forge bus in its common setup; its claims and tick count are static. */
public class ClaimEvents {
    /** Host: chunks under a Recruits claim; every edit there is refused. */
    public static final Set<ChunkPos> claimedChunks = new HashSet<>();
    /** Server ticks the handler has processed. */
    public static int ticks;

    public ClaimEvents() {}

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        ticks++;
    }

    @SubscribeEvent
    public void onBlockBreakEvent(BlockEvent.BreakEvent event) {
        if (isClaimed(event.getPos())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onBlockPlaceEvent(BlockEvent.EntityPlaceEvent event) {
        if (isClaimed(event.getPos())) event.setCanceled(true);
    }

    /** Keeps claimed blocks out of a detonation. */
    @SubscribeEvent
    public void onExplosion(ExplosionEvent event) {
        if (event instanceof ExplosionEvent.Detonate detonate) {
            detonate.getAffectedBlocks().removeIf(this::isClaimed);
        }
    }

    @SubscribeEvent
    public void onBucketInteract(FillBucketEvent event) {
        if (event.getTarget() instanceof BlockHitResult hit && isClaimed(hit.m_82425_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        if (isClaimed(event.getPos())) event.setCanceled(true);
    }

    private boolean isClaimed(BlockPos pos) {
        return claimedChunks.contains(new ChunkPos(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }
}
