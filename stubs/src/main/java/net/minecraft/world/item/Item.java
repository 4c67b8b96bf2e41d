// Stand-in for Minecraft: an item type with stack size, rarity and tags.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** Every block item made so far; filled by BlockItem. */
    static final List<BlockItem> BLOCK_ITEMS = new ArrayList<>();

    private final int maxStackSize;
    private final Rarity rarity;
    /** Host: item tags this item is in (see the tags contract). */
    public final Set<ResourceLocation> tags = new HashSet<>();

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    /** byBlock: the item of a block, or the air item when the block has none. */
    public static Item m_41439_(Block block) {
        for (BlockItem item : BLOCK_ITEMS) {
            if (item.m_40614_() == block) return item;
        }
        return Items.AIR;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties() {
        }

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
