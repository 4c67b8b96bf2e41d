// Stand-in for Minecraft: a player's block-breaking state, with the delayed destroy.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import org.jetbrains.annotations.Nullable;

public class ServerPlayerGameMode {
    /** hasDelayedDestroy: a delayed block break is pending. */
    private boolean f_9253_;
    /** player */
    protected final ServerPlayer f_9245_;
    @Nullable private BlockPos delayedDestroyPos;
    private int delayedTicksLeft;
    private int gameTicks;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** Host: starts a delayed break of the block at pos that completes after the given ticks. */
    public void startDelayedDestroy(BlockPos pos, int ticks) {
        this.delayedDestroyPos = pos.m_7949_();
        this.delayedTicksLeft = Math.max(1, ticks);
        this.f_9253_ = true;
    }

    /** Host: whether a delayed break is pending. */
    public boolean hasDelayedDestroy() {
        return f_9253_;
    }

    /** tick: progresses a pending delayed break and finishes it through destroyBlock when done. */
    public void m_7712_() {
        gameTicks++;
        if (!f_9253_ || delayedDestroyPos == null) return;
        if (--delayedTicksLeft > 0) return;
        f_9253_ = false;
        ServerLevel level = f_9245_.m_284548_();
        if (level != null && !level.m_8055_(delayedDestroyPos).m_60795_()) m_9280_(delayedDestroyPos);
        delayedDestroyPos = null;
    }

    /**
     * destroyBlock: the player's break. Forge posts BlockEvent.BreakEvent first (ForgeHooks.onBlockBreakEvent); a
     * cancel keeps the block and answers false.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = f_9245_.m_284548_();
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), f_9245_);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        level.m_46961_(pos, !f_9245_.m_150110_().f_35937_);
        return true;
    }
}
