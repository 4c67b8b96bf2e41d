// Stand-in for Forge: a mod file (classes folder or jar).
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource inside the mod file (it may not exist). */
    Path findResource(String... pathName);
}
