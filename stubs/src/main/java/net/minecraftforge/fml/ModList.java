// Stand-in for Forge: the loaded mods and their files.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

/**
 * Forge's loader fills the list, but here the host fills it; a mod marked only through addLoaded
 * counts as loaded yet has no file, so getModFileById answers null for it, where Forge has a file
 * for every loaded mod.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();
    private final Map<String, IModFileInfo> files = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public synchronized IModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }

    /** Host: mark mods as loaded (mods without a file here: stand-ins on the classpath). */
    public synchronized void addLoaded(Collection<String> modIds) {
        loaded.addAll(modIds);
    }

    /** Host: a loaded mod with its file: a classes folder or a jar. */
    public synchronized void addModFile(String modId, Path location) {
        loaded.add(modId);
        Path root;
        if (Files.isDirectory(location)) {
            root = location;
        } else {
            try {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(location);
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(URI.create("jar:" + location.toUri()));
                }
                root = fs.getPath("/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        IModFile file = new IModFile() {
            @Override
            public Path findResource(String... pathName) {
                Path p = root;
                for (String part : pathName) p = p.resolve(part);
                return p;
            }
        };
        files.put(modId, () -> file);
    }
}
