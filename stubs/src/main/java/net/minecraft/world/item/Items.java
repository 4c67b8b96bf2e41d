// Stand-in for Minecraft: vanilla items, registered into ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Item tags are fixed here as each item is registered, whereas Minecraft loads them from data
 * packs, so each tag holds only the items this class lists for it.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = registerAir();

    // Block items (registration id = block id).
    public static final Item DIRT = block("dirt", () -> Blocks.DIRT, 64);
    public static final Item GRASS_BLOCK = block("grass_block", () -> Blocks.GRASS_BLOCK, 64);
    public static final Item OAK_PLANKS = block("oak_planks", () -> Blocks.OAK_PLANKS, 64, "minecraft:planks");
    public static final Item NETHERRACK = block("netherrack", () -> Blocks.NETHERRACK, 64);
    public static final Item BEDROCK = block("bedrock", () -> Blocks.BEDROCK, 64);
    public static final Item STONE = block("stone", () -> Blocks.STONE, 64);
    public static final Item COBBLESTONE = block("cobblestone", () -> Blocks.COBBLESTONE, 64);
    public static final Item OBSIDIAN = block("obsidian", () -> Blocks.OBSIDIAN, 64);
    public static final Item SCAFFOLDING = block("scaffolding", () -> Blocks.SCAFFOLDING, 64);
    public static final Item LADDER = block("ladder", () -> Blocks.LADDER, 64);
    public static final Item TORCH = block("torch", () -> Blocks.TORCH, 64);
    public static final Item TNT = block("tnt", () -> Blocks.TNT, 64);
    public static final Item CHEST = block("chest", () -> Blocks.CHEST, 64);
    public static final Item HOPPER = block("hopper", () -> Blocks.HOPPER, 64);
    public static final Item DISPENSER = block("dispenser", () -> Blocks.DISPENSER, 64);
    public static final Item GOLD_BLOCK = block("gold_block", () -> Blocks.GOLD_BLOCK, 64,
            "forge:storage_blocks", "forge:storage_blocks/gold", "minecraft:beacon_payment_items");
    public static final Item IRON_BLOCK = block("iron_block", () -> Blocks.IRON_BLOCK, 64,
            "forge:storage_blocks", "forge:storage_blocks/iron");
    public static final Item DIAMOND_BLOCK = block("diamond_block", () -> Blocks.DIAMOND_BLOCK, 64,
            "forge:storage_blocks", "forge:storage_blocks/diamond");
    public static final Item RAIL = block("rail", () -> Blocks.RAIL, 64, "minecraft:rails");
    public static final Item PISTON = block("piston", () -> Blocks.PISTON, 64);

    // Plain items.
    /** FLINT_AND_STEEL */
    public static final Item f_42409_ = item("flint_and_steel", 1);
    /** ARROW */
    public static final Item f_42412_ = item("arrow", 64, "minecraft:arrows");
    /** FIRE_CHARGE */
    public static final Item f_42613_ = item("fire_charge", 64);
    /**
     * A plain item that picks nothing up, unlike Minecraft's empty bucket.
     */
    public static final Item BUCKET = item("bucket", 16, "forge:buckets", "forge:buckets/empty");
    public static final Item WATER_BUCKET = register(new ResourceLocation("minecraft:water_bucket"),
            new BucketItem(() -> Blocks.WATER, new Item.Properties().m_41487_(1)), "forge:buckets", "forge:buckets/water");
    public static final Item LAVA_BUCKET = register(new ResourceLocation("minecraft:lava_bucket"),
            new BucketItem(() -> Blocks.LAVA, new Item.Properties().m_41487_(1)), "forge:buckets", "forge:buckets/lava");
    public static final Item ENDER_PEARL = item("ender_pearl", 16, "forge:ender_pearls");
    public static final Item SNOWBALL = item("snowball", 16);
    public static final Item EGG = item("egg", 16);
    /**
     * A plain item that cannot be drawn or shot, unlike Minecraft's bow.
     */
    public static final Item BOW = item("bow", 1, "forge:tools/bows");
    public static final Item DIAMOND = item("diamond", 64, "forge:gems", "forge:gems/diamond");
    /**
     * A plain item: this pickaxe and the sword below have no durability, tier, mining or attack
     * values, unlike Minecraft's tool items.
     */
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", 1, "minecraft:pickaxes");
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1, "minecraft:swords");
    /**
     * Common rarity here; Minecraft's golden apple is rare.
     */
    public static final Item GOLDEN_APPLE = item("golden_apple", 64);
    public static final Item STICK = item("stick", 64);

    /** The air item; Item.m_41439_ answers it for blocks without an item (air, fire, ...). */
    private static Item registerAir() {
        return register(new ResourceLocation("minecraft:air"), new Item(new Item.Properties()));
    }

    /**
     * A block item registered under the block's id (same name as in Blocks). The block is read
     * lazily: ForgeRegistries may initialize this class while Blocks is still initializing.
     */
    private static Item block(String name, Supplier<Block> block, int stack, String... tags) {
        BlockItem item = new BlockItem(block, new Item.Properties().m_41487_(stack));
        return register(new ResourceLocation("minecraft:" + name), item, tags);
    }

    private static Item item(String name, int stack, String... tags) {
        return register(new ResourceLocation("minecraft:" + name),
                new Item(new Item.Properties().m_41487_(stack)), tags);
    }

    private static Item register(ResourceLocation id, Item item, String... tags) {
        for (String t : tags) {
            item.tags.add(new ResourceLocation(t));
        }
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }
}
