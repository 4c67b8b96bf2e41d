// Stand-in for Minecraft: fire, which spreads on its tick to air cells next to flammable blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends BaseFireBlock {
    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        // Every air neighbour that touches a flammable block catches on each tick, unlike
        // Minecraft, where fire spreads by chance and burns out.
        for (Direction d : Direction.values()) {
            BlockPos target = pos.m_121945_(d);
            if (level.m_8055_(target).m_60795_() && touchesFlammable(level, target)) {
                level.m_7731_(target, m_49966_(), 3);
            }
        }
    }

    private static boolean touchesFlammable(ServerLevel level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(d)).isFlammable()) return true;
        }
        return false;
    }
}
