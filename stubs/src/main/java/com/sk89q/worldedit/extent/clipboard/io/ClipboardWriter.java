// Stand-in for WorldEdit: writes a clipboard to a stream.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;

import java.io.Closeable;
import java.io.IOException;

public interface ClipboardWriter extends Closeable {
    void write(BlockArrayClipboard clipboard) throws IOException;
}
