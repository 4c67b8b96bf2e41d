// Stand-in for WorldEdit: checked exception of edit operations.
package com.sk89q.worldedit;

public class WorldEditException extends Exception {
    public WorldEditException(String message) {
        super(message);
    }
}
