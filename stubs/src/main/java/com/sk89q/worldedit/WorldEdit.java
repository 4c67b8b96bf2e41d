// Stand-in for WorldEdit: the entry point handing out edit sessions.
package com.sk89q.worldedit;

public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    private WorldEdit() {}

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSessionBuilder newEditSessionBuilder() {
        return new EditSessionBuilder();
    }
}
