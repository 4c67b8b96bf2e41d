// Stand-in for Minecraft: a block type with its default state, tags and drops.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    /** Host: tag ids this block belongs to, filled at registration. */
    public final Set<ResourceLocation> tags = new HashSet<>();
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** Drops a stack as an item entity at the centre of the position. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.m_5776_() || stack.m_41619_()) return;
        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** The item of this block (its BlockItem; the air item when it has none). */
    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    /** Host: the fluid this block holds. */
    public FluidState fluidState(BlockStateBase state) {
        return FluidState.EMPTY;
    }

    /** Host: scheduled/random tick, run by ServerLevel.tickBlock. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {}

    /** Host: the registry id as text, for toString. */
    public String idString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    @Override
    public String toString() {
        return "Block{" + idString() + "}";
    }
}
