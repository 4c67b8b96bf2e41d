// Stand-in for Create: the item storage carried by a contraption.
package com.simibubi.create.content.contraptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

public class MountedStorageManager {
    /** The slots of the mounted containers, taken out of their block entities. */
    private final List<ItemStack> mounted = new ArrayList<>();
    private IItemHandlerModifiable items;

    public MountedStorageManager() {}

    /** addBlock: a captured block entity that holds items is mounted; its slots move here and it is left empty. */
    public void addBlock(BlockPos localPos, BlockEntity be) {
        if (!(be instanceof Container container)) return;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            mounted.add(container.m_8020_(slot));
            container.m_6836_(slot, ItemStack.EMPTY);
        }
    }

    /** createHandlers: the contraption's inventory over the mounted slots. */
    public void createHandlers() {
        NonNullList<ItemStack> stacks = NonNullList.m_122780_(mounted.size(), ItemStack.EMPTY);
        for (int slot = 0; slot < mounted.size(); slot++) stacks.set(slot, mounted.get(slot));
        items = new ItemStackHandler(stacks);
    }

    /** The combined inventory of the mounted containers (null until the handlers are made). */
    public IItemHandlerModifiable getItems() {
        return items;
    }
}
