// Stand-in for Forge: pack resources read from a folder (or a folder inside a jar).
package net.minecraftforge.resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.PackResources;

public class PathPackResources implements PackResources {
    private final Path source;

    /**
     * packId and isBuiltin are dropped here; Forge's class keeps both for the pack.
     */
    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        this.source = source;
    }

    protected Path resolve(String... paths) {
        Path p = source;
        for (String name : paths) p = p.resolve(name);
        return p;
    }

    @Override
    public InputStream getRootResource(String... path) throws IOException {
        Path p = resolve(path);
        return Files.exists(p) ? Files.newInputStream(p) : null;
    }

    @Override
    public void close() {}
}
