// Stand-in for Minecraft: NBT list whose elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    public int m_7264_() {
        return type;
    }

    @Override
    public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.m_6426_());
        return c;
    }

    private void checkType(Tag t) {
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Trying to add tag of type 0 to list");
        if (type == 0) {
            type = t.m_7060_();
        } else if (type != t.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        }
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public Tag set(int i, Tag t) {
        Tag old = list.get(i);
        if (list.size() == 1) type = 0;
        try {
            checkType(t);
        } catch (UnsupportedOperationException e) {
            if (type == 0) type = old.m_7060_();
            throw e;
        }
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        checkType(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        // Removing the last element keeps the element type here, so an emptied list still rejects
        // tags of another type, whereas Minecraft resets the type to 0 once the list becomes
        // empty.
        return list.remove(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
