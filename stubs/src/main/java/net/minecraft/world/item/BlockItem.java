// Stand-in for Minecraft: the item form of a block.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Supplier<Block> block;

    public BlockItem(Block block, Item.Properties properties) {
        this(() -> block, properties);
    }

    /**
     * Host: the block is looked up when first needed, so the vanilla item holder does not read
     * the block holder while that one may still be initializing.
     */
    BlockItem(Supplier<Block> block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BLOCK_ITEMS.add(this);
    }

    /** getBlock */
    public Block m_40614_() {
        return block.get();
    }
}
