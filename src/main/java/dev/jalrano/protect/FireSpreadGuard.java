package dev.jalrano.protect;

import dev.jalrano.JalraNo;
import dev.jalrano.war.WarState;
import dev.jalrano.war.lifecycle.WarPermissions;
import dev.ftb.mods.ftbchunks.api.ChunkTeamData;
import dev.ftb.mods.ftbchunks.api.ClaimedChunk;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Claim checks for fire spread and for placing fire / burnt blocks, plus
 * per-thread stacks that record the position of the fire tick or setBlock
 * call a spread started from.
 */
public final class FireSpreadGuard {

    private FireSpreadGuard() {}

    /**
     * Returns true when spread from {@code origin} into {@code target} should
     * be cancelled: the target is claimed and either the origin is wilderness
     * or belongs to another team, and hostile edit is not allowed.
     */
    public static boolean shouldCancel(Level level, BlockPos origin, BlockPos target) {
        ClaimedChunk targetClaim = ClaimGuard.claimAt(level, target);
        if (targetClaim == null) return false; // target in wilderness is fair game.

        ClaimedChunk originClaim = ClaimGuard.claimAt(level, origin);
        ChunkTeamData originData = originClaim == null ? null : originClaim.getTeamData();
        if (originClaim == null) {
            // Origin in wilderness, target in a claim. Cancel unless the
            // war rules allow hostile edit without an actor team.
            if (WarPermissions.allowsHostileEdit(level, null,
                    WarPermissions.teamIdOf(targetClaim.getTeamData()))) {
                return false;
            }
            JalraNo.LOG.debug("[jalrano/V15] cancel: wilderness origin {} -> claimed target {}",
                    origin, target);
            return true;
        }

        // Cross-team: cancel unless the war rules allow the origin team to edit the target.
        if (!sameTeam(originData, targetClaim.getTeamData())) {
            if (WarPermissions.allowsHostileEdit(level,
                    WarPermissions.teamIdOf(originData), WarPermissions.teamIdOf(targetClaim.getTeamData()))) {
                return false;
            }
            JalraNo.LOG.debug("[jalrano/V15] cancel: cross-team origin {} -> target {}",
                    origin, target);
            return true;
        }

        // Same team: spread is allowed.
        return false;
    }

    private static boolean sameTeam(ChunkTeamData a, ChunkTeamData b) {
        if (a == null || b == null) return a == b;
        try {
            UUID ta = a.getTeam().getId();
            UUID tb = b.getTeam().getId();
            if (!ta.equals(tb)) return false;
            // A spoofed team never counts as the same team.
            return !WarState.isSpoofed(ta);
        } catch (Throwable t) {
            return false;
        }
    }

    // ── call-stack tracer ───────────────────────────────────────────────

    /** Fire tick positions on this thread, most-recent on top. */
    private static final ThreadLocal<Deque<BlockPos>> TICK_STACK =
            ThreadLocal.withInitial(ArrayDeque::new);
    private static final ThreadLocal<Deque<BlockPos>> SET_BLOCK_STACK =
            ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Hard cap on {@code SET_BLOCK_STACK} so a thread that misses a
     * {@link #leaveSetBlock()} doesn't keep stale entries indefinitely.
     * When exceeded the stack is cleared and a warning logged.
     */
    private static final int SET_BLOCK_STACK_LIMIT = 64;

    /** Enter a {@code FireBlock.tick} invocation. */
    public static void enterTick(BlockPos pos) {
        TICK_STACK.get().push(pos.m_7949_());
    }
    /** Exit a {@code FireBlock.tick} invocation. */
    public static void leaveTick() {
        Deque<BlockPos> s = TICK_STACK.get();
        if (!s.isEmpty()) s.pop();
    }

    /**
     * Clear any residual tick-stack entries on this thread. Entries left
     * over here are a leak (a {@link #leaveTick} that never ran); without
     * the reset a stale entry would be reported as the origin of later
     * spreads.
     */
    public static void resetTickStack() {
        Deque<BlockPos> s = TICK_STACK.get();
        if (!s.isEmpty()) {
            JalraNo.LOG.debug("[jalrano/V15] clearing leaked tick stack ({} entries)", s.size());
            s.clear();
        }
    }

    /** Enter a {@code Level.setBlock} invocation. */
    public static void enterSetBlock(BlockPos pos) {
        Deque<BlockPos> s = SET_BLOCK_STACK.get();
        if (s.size() >= SET_BLOCK_STACK_LIMIT) {
            JalraNo.LOG.warn("[jalrano/V15] setBlock stack exceeded {} entries, clearing (likely leak)",
                    SET_BLOCK_STACK_LIMIT);
            s.clear();
        }
        s.push(pos.m_7949_());
    }
    /** Exit a {@code Level.setBlock} invocation. */
    public static void leaveSetBlock() {
        Deque<BlockPos> s = SET_BLOCK_STACK.get();
        if (!s.isEmpty()) s.pop();
    }

    /**
     * Return the position of the outermost active fire tick on the current
     * thread, falling back to the outermost active setBlock, or null if
     * neither is active.
     */
    @Nullable
    public static BlockPos getSpreadOrigin() {
        Deque<BlockPos> ticks = TICK_STACK.get();
        if (!ticks.isEmpty()) return ticks.peekLast();
        Deque<BlockPos> setBlocks = SET_BLOCK_STACK.get();
        if (!setBlocks.isEmpty()) return setBlocks.peekLast();
        return null;
    }

    /**
     * True for blocks in the checked block tag, any {@code BaseFireBlock},
     * and any block registered under the {@code burnt} namespace.
     */
    public static boolean isFireOrBurntBlock(BlockState state) {
        if (state == null || state.m_60795_()) return false;
        if (state.m_204336_(BlockTags.f_13076_)) return true;
        // Any fire block subclass.
        if (state.m_60734_() instanceof BaseFireBlock) return true;
        // Blocks from the "burnt" namespace.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return id != null && "burnt".equals(id.m_135827_());
    }

    /**
     * Whether a fire / burnt block may be placed at {@code target}.
     *
     * <ul>
     *   <li>Target in wilderness (no claim) &rarr; allow.</li>
     *   <li>Target in a war zone &rarr; allow.</li>
     *   <li>No server available &rarr; allow.</li>
     *   <li>Otherwise allow only if {@link IgnitionConsent} was granted
     *       for the current server tick.</li>
     * </ul>
     */
    public static boolean isPlacementAllowed(Level level, BlockPos target) {
        ClaimedChunk tc = ClaimGuard.claimAt(level, target);
        if (tc == null) return true; // wilderness — firing there is fine.

        UUID targetTeam = WarPermissions.teamIdOf(tc.getTeamData());
        if (WarPermissions.targetIsWarZone(level, targetTeam)) return true;

        MinecraftServer srv = level.m_7654_();
        if (srv == null) return true;
        if (IgnitionConsent.isGranted(srv.m_129921_())) return true; // explicit consent.

        JalraNo.LOG.debug("[jalrano/V15.1] deny top-level fire/burnt at {} (claimed, no consent)", target);
        return false;
    }
}
