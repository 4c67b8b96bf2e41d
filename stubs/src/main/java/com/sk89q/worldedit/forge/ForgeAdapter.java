// Stand-in for WorldEdit: adapts Minecraft levels to WorldEdit worlds.
package com.sk89q.worldedit.forge;

import com.sk89q.worldedit.world.World;

import net.minecraft.server.level.ServerLevel;

public final class ForgeAdapter {
    private ForgeAdapter() {}

    public static World adapt(ServerLevel level) {
        return new ForgeWorld(level);
    }
}
