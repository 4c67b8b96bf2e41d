// Stand-in for WorldEdit: jnbt compound tag (immutable map of named tags).
package com.sk89q.jnbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag extends Tag {
    private final Map<String, Tag> value;

    public CompoundTag(Map<String, ? extends Tag> value) {
        this.value = Collections.unmodifiableMap(new LinkedHashMap<>(value));
    }

    @Override
    public Map<String, Tag> getValue() {
        return value;
    }

    @Override
    public net.minecraft.nbt.CompoundTag toMinecraft() {
        net.minecraft.nbt.CompoundTag out = new net.minecraft.nbt.CompoundTag();
        for (Map.Entry<String, Tag> e : value.entrySet()) out.m_128365_(e.getKey(), e.getValue().toMinecraft());
        return out;
    }

    /** Host: a Minecraft compound as jnbt. */
    public static CompoundTag fromMinecraft(net.minecraft.nbt.CompoundTag tag) {
        Map<String, Tag> out = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) out.put(key, Tag.fromMinecraft(tag.m_128423_(key)));
        return new CompoundTag(out);
    }
}
