// Stand-in for Minecraft: the files of one resource or data pack.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

public interface PackResources extends AutoCloseable {
    /** A file at the pack root (e.g. pack.mcmeta) or below it; null when absent. */
    InputStream getRootResource(String... path) throws IOException;

    @Override
    void close();
}
