// Stand-in for Minecraft: the vanilla blocks the mod, jobs and tests use, registered with their tags.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of()));
    public static final Block CAVE_AIR = register("cave_air", new AirBlock(Properties.of()));
    public static final Block VOID_AIR = register("void_air", new AirBlock(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of()),
            "minecraft:base_stone_overworld");
    public static final Block DIRT = register("dirt", new Block(Properties.of()),
            "minecraft:dirt");
    public static final Block GRASS_BLOCK = register("grass_block",
            new Block(Properties.of()), "minecraft:dirt");
    public static final Block OAK_PLANKS = register("oak_planks",
            new Block(Properties.of().flammable()), "minecraft:planks");
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block OBSIDIAN = register("obsidian",
            new Block(Properties.of().pushReaction(PushReaction.BLOCK)));
    public static final Block SCAFFOLDING = register("scaffolding",
            new Block(Properties.of().flammable().pushReaction(PushReaction.DESTROY)), "minecraft:climbable");
    public static final Block LADDER = register("ladder",
            new Block(Properties.of().pushReaction(PushReaction.DESTROY)), "minecraft:climbable");
    public static final Block TORCH = register("torch",
            new Block(Properties.of().pushReaction(PushReaction.DESTROY)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of()),
            "minecraft:fire");
    public static final Block SOUL_FIRE = register("soul_fire",
            new SoulFireBlock(Properties.of()), "minecraft:fire");
    /**
     * Water and lava here are the same LiquidBlock class with no fluid of their own, unlike
     * Minecraft, whose liquid blocks are each built from a distinct flowing fluid.
     */
    public static final Block WATER = register("water", new LiquidBlock(Properties.of()));
    public static final Block LAVA = register("lava", new LiquidBlock(Properties.of()));
    public static final Block TNT = register("tnt", new Block(Properties.of().flammable()));
    public static final Block CHEST = register("chest",
            new BaseEntityBlock(Properties.of().flammable(), ChestBlockEntity::new));
    public static final Block HOPPER = register("hopper",
            new BaseEntityBlock(Properties.of(), HopperBlockEntity::new));
    public static final Block DISPENSER = register("dispenser",
            new DispenserBlock(Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of()),
            "forge:storage_blocks", "forge:storage_blocks/gold");
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of()),
            "forge:storage_blocks", "forge:storage_blocks/iron");
    public static final Block DIAMOND_BLOCK = register("diamond_block",
            new Block(Properties.of()), "forge:storage_blocks", "forge:storage_blocks/diamond");
    public static final Block RAIL = register("rail",
            new Block(Properties.of().pushReaction(PushReaction.NORMAL)), "minecraft:rails");
    public static final Block PISTON = register("piston", new Block(Properties.of()));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of()),
            "minecraft:infiniburn_overworld");
    public static final Block BEDROCK = register("bedrock",
            new Block(Properties.of().pushReaction(PushReaction.BLOCK)));

    private Blocks() {}

    /**
     * Tags are attached to the block once, at class initialisation, from the strings given here,
     * unlike Minecraft, where block tags are loaded from data-pack JSON and can change on each
     * reload.
     */
    private static Block register(String path, Block block, String... tags) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        for (String t : tags) block.tags.add(new ResourceLocation(t));
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }
}
