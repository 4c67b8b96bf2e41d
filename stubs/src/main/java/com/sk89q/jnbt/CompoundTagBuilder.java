// Stand-in for WorldEdit: builder of jnbt compound tags.
package com.sk89q.jnbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTagBuilder {
    private final Map<String, Tag> entries = new LinkedHashMap<>();

    private CompoundTagBuilder() {}

    public static CompoundTagBuilder create() {
        return new CompoundTagBuilder();
    }

    /**
     * Nulls are accepted; WorldEdit's builder rejects null arguments.
     */
    public CompoundTagBuilder put(String key, Tag value) {
        entries.put(key, value);
        return this;
    }

    public CompoundTag build() {
        return new CompoundTag(entries);
    }
}
