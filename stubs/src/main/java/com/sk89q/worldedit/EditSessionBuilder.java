// Stand-in for WorldEdit: builder of edit sessions.
package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

public final class EditSessionBuilder {
    private World world;
    private int maxBlocks = -1;

    EditSessionBuilder() {}

    public EditSessionBuilder world(World world) {
        this.world = world;
        return this;
    }

    /** -1 means no limit. */
    public EditSessionBuilder maxBlocks(int maxBlocks) {
        this.maxBlocks = maxBlocks;
        return this;
    }

    public EditSession build() {
        if (world == null) throw new IllegalStateException("no world set");
        return new EditSession(world, maxBlocks);
    }
}
