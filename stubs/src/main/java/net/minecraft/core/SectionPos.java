// Stand-in for Minecraft: 16x16x16 section coordinates.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123173_(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    public BlockPos m_123250_() {
        return new BlockPos((m_123341_() << 4) + 8, (m_123342_() << 4) + 8, (m_123343_() << 4) + 8);
    }
}
