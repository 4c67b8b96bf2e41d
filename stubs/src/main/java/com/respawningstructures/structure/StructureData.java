// Stand-in for Respawning Structures: a tracked structure with its id, section and bounds.
package com.respawningstructures.structure;

import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureData {
    public final ResourceLocation id;
    public final SectionPos pos;
    private final BoundingBox boundingBox;
    private StructureStart structureStart;

    public StructureData(ResourceLocation id, SectionPos pos, BoundingBox boundingBox) {
        this.id = id;
        this.pos = pos;
        this.boundingBox = boundingBox;
    }

    /** The structure start once it has been filled in, else null. */
    public StructureStart getStructureStart() {
        return structureStart;
    }

    /** Builds the structure start from the recorded bounds (the level is where it lies). */
    public StructureStart fillStructureStart(ServerLevel level) {
        if (structureStart == null && boundingBox != null) {
            structureStart = new StructureStart(boundingBox);
        }
        return structureStart;
    }
}
