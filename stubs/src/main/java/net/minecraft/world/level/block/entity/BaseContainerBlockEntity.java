// Stand-in for Minecraft: a block entity with a fixed number of item slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored as given, with no cap to the stack limit and no setChanged call,
        // unlike Minecraft's container block entities.
        items[slot] = stack;
    }

    /** load: the slots empty, then each "Items" entry fills its slot (ContainerHelper.loadAllItems). */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.m_128437_("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot >= items.length) continue;
            // Only id and Count are read here, and only they are written on save, unlike
            // Minecraft, where a stack's "tag" NBT is saved and restored too.
            items[slot] = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.m_128461_("id"))),
                    entry.m_128445_("Count"));
        }
    }

    /** saveAdditional: "Items" lists each non-empty slot as Slot, id and Count (ContainerHelper.saveAllItems). */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) slot);
            entry.m_128359_("id", ForgeRegistries.ITEMS.getKey(items[slot].m_41720_()).toString());
            entry.m_128344_("Count", (byte) items[slot].m_41613_());
            list.add(entry);
        }
        tag.m_128365_("Items", list);
    }
}
