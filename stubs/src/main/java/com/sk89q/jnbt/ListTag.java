// Stand-in for WorldEdit: jnbt list tag.
package com.sk89q.jnbt;

import java.util.List;

public final class ListTag extends Tag {
    private final List<Tag> value;

    /**
     * Takes only the list, unlike WorldEdit's ListTag, whose constructor also takes the element
     * tag class.
     */
    public ListTag(List<? extends Tag> value) {
        this.value = List.copyOf(value);
    }

    @Override
    public List<Tag> getValue() {
        return value;
    }

    @Override
    public net.minecraft.nbt.ListTag toMinecraft() {
        net.minecraft.nbt.ListTag out = new net.minecraft.nbt.ListTag();
        for (Tag t : value) out.add(t.toMinecraft());
        return out;
    }
}
