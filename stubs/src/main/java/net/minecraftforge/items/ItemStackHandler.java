// Stand-in for Forge: an inventory over a list of item stacks.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    /** Takes up to amount (at most a full stack) from the slot; simulate leaves the slot as it is. */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        int taken = Math.min(Math.min(amount, existing.m_41741_()), existing.m_41613_());
        if (taken <= 0) return ItemStack.EMPTY;
        if (!simulate) stacks.set(slot, new ItemStack(existing.m_41720_(), existing.m_41613_() - taken));
        return new ItemStack(existing.m_41720_(), taken);
    }
}
