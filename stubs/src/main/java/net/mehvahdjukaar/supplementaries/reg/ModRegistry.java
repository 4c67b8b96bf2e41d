// Stand-in for Supplementaries: its blocks that the items and entities place (rope, bubble block).
package net.mehvahdjukaar.supplementaries.reg;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModRegistry {
    /**
     * Both are plain Block objects here, unlike the rope and bubble block classes of
     * Supplementaries.
     */
    public static final Block ROPE = register("rope", new Block(BlockBehaviour.Properties.of()));
    public static final Block BUBBLE_BLOCK = register("bubble_block", new Block(BlockBehaviour.Properties.of().replaceable()));

    private ModRegistry() {}

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("supplementaries", name), block);
        return block;
    }
}
