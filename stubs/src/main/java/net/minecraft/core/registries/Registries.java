// Stand-in for Minecraft: keys of the built-in registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Registry<Level>> f_256858_ =
            ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<Block>> f_256747_ =
            ResourceKey.m_135788_(new ResourceLocation("block"));

    private Registries() {}
}
