// Stand-in for WorldEdit: reads a clipboard from a stream.
package com.sk89q.worldedit.extent.clipboard.io;

import com.sk89q.worldedit.extent.clipboard.BlockArrayClipboard;

import java.io.Closeable;
import java.io.IOException;

public interface ClipboardReader extends Closeable {
    BlockArrayClipboard read() throws IOException;
}
