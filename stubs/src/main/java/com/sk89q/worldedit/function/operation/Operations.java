// Stand-in for WorldEdit: runs operations to completion.
package com.sk89q.worldedit.function.operation;

import com.sk89q.worldedit.WorldEditException;

public final class Operations {
    private Operations() {}

    public static void complete(Operation op) throws WorldEditException {
        while (op != null) op = op.resume();
    }
}
