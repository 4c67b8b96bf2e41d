// Stand-in for WorldEdit: a unit of work run by Operations.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public interface Operation {
    /** Does the work; returns a follow-up operation or null when done. */
    Operation resume() throws WorldEditException;
}
