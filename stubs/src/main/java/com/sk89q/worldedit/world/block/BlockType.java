// Stand-in for WorldEdit: a block type by id ("minecraft:stone"); one instance per id.
package com.sk89q.worldedit.world.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BlockType {
    private static final Map<String, BlockType> BY_ID = new ConcurrentHashMap<>();

    private final String id;
    private final BlockState defaultState;

    private BlockType(String id) {
        this.id = id;
        this.defaultState = new BlockState(this, null);
    }

    /** Host: the one BlockType for an id. */
    public static BlockType of(String id) {
        return BY_ID.computeIfAbsent(id, BlockType::new);
    }

    public String getId() {
        return id;
    }

    public BlockState getDefaultState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
