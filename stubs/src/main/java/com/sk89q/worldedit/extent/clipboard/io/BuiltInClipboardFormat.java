// Stand-in for WorldEdit: clipboard formats; the "sponge schematic" here is this stand-in's own gzipped NBT layout.
package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;
import java.io.OutputStream;

public enum BuiltInClipboardFormat {
    SPONGE_SCHEMATIC;

    public ClipboardWriter getWriter(OutputStream out) {
        return new SchematicWriter(out);
    }

    public ClipboardReader getReader(InputStream in) {
        return new SchematicReader(in);
    }
}
