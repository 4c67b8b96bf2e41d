// Stand-in for Forge: an inventory with slots.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack extractItem(int slot, int amount, boolean simulate);
}
