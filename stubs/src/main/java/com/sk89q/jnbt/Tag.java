// Stand-in for WorldEdit: jnbt tag base, with conversion to and from Minecraft NBT.
package com.sk89q.jnbt;

public abstract class Tag {
    public abstract Object getValue();

    /** Host: this tag as Minecraft NBT. */
    public abstract net.minecraft.nbt.Tag toMinecraft();

    /** Host: a Minecraft NBT tree as jnbt; compounds and lists become jnbt ones, other values are wrapped. */
    public static Tag fromMinecraft(net.minecraft.nbt.Tag tag) {
        if (tag instanceof net.minecraft.nbt.CompoundTag c) return CompoundTag.fromMinecraft(c);
        if (tag instanceof net.minecraft.nbt.ListTag l) {
            java.util.List<Tag> out = new java.util.ArrayList<>(l.size());
            for (int i = 0; i < l.size(); i++) out.add(fromMinecraft(l.get(i)));
            return new ListTag(out);
        }
        return new ValueTag(tag);
    }
}
