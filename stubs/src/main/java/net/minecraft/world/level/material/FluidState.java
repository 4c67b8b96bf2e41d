// Stand-in for Minecraft: the fluid part of a block state (empty or a source of the block's fluid).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    @Nullable
    private final BlockState legacyBlock;

    public FluidState(@Nullable BlockState legacyBlock) {
        this.legacyBlock = legacyBlock;
    }

    public boolean m_76178_() {
        return legacyBlock == null;
    }

    public BlockState m_76188_() {
        return legacyBlock == null ? Blocks.AIR.m_49966_() : legacyBlock;
    }
}
