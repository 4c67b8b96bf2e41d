// Stand-in for Minecraft: a player's 36 main slots and offhand slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items: the 36 main slots (0-8 are the hotbar). */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.EMPTY);
    /** offhand: one slot. */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.EMPTY);

    public Inventory(Player player) {
    }

    /**
     * add: merges the stack into main slots holding the same item (up to the max stack size),
     * then into empty main slots. The given stack shrinks by what went in. True when all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int max = stack.m_41741_();
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && slot.m_41613_() < max) {
                int move = Math.min(max - slot.m_41613_(), stack.m_41613_());
                slot.grow(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(max, stack.m_41613_());
                ItemStack placed = stack.m_41777_();
                placed.setCount(move);
                f_35974_.set(i, placed);
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_();
    }
}
