// Stand-in for Minecraft: vanilla block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds only two tags, unlike vanilla's long BlockTags list.
 */
public final class BlockTags {
    public static final TagKey<Block> f_13034_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("rails"));
    public static final TagKey<Block> f_13076_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("fire"));

    private BlockTags() {}
}
