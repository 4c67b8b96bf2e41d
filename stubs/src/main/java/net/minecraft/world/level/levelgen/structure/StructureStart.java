// Stand-in for Minecraft: a generated structure, known here by its bounds.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    private final BoundingBox boundingBox;

    public StructureStart(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox m_73601_() {
        return boundingBox;
    }
}
