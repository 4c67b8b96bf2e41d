// Stand-in for Minecraft: a count of one item.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

/**
 * Carries no NBT tag, unlike Minecraft, so m_41777_ copies only item and count.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void m_41774_(int amount) {
        grow(-amount);
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public ItemStack m_41777_() {
        return m_41619_() ? EMPTY : new ItemStack(item, count);
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /**
     * Reads the host's per-item tag set, not Minecraft's registry holder tags.
     */
    public boolean m_204117_(TagKey<Item> tag) {
        return m_41720_().tags.contains(tag.location());
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
