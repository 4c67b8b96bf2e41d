// Stand-in for Minecraft: where a pack comes from (built in, world, server, ...).
package net.minecraft.server.packs.repository;

public final class PackSource {
    /** BUILT_IN */
    public static final PackSource f_10528_ = new PackSource("built_in");

    private final String name;

    private PackSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
