/*
 * compile parses each pattern string once into a list of entries that is never changed afterwards,
 * and the three match methods test a block state, item stack or entity type against that list.
 * Each entry is tried in order, first against the object's registry id and then, for tag entries,
 * against tag membership, and the first hit returns true. A matcher with no entries, including one
 * compiled from null or from only invalid patterns, matches nothing.
 */
package dev.jalrano.war.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compiles pattern strings into matchers for blocks, items and entity types. Pattern syntax:
 * <ul>
 *   <li>{@code minecraft:stone} -- exact namespaced id</li>
 *   <li>{@code create:*}        -- everything in a namespace</li>
 *   <li>{@code *}               -- everything</li>
 *   <li>{@code #c:ores}         -- a tag</li>
 * </ul>
 * Ids without a namespace default to {@code minecraft}; unparsable patterns are ignored.
 */
public final class PatternMatcher {

    private final List<Entry> entries;

    private PatternMatcher(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Blank or invalid patterns are dropped silently, so a mistyped pattern never matches instead
     * of making compilation fail.
     */
    public static PatternMatcher compile(List<? extends String> raw) {
        List<Entry> out = new ArrayList<>();
        if (raw == null) {
            return new PatternMatcher(out);
        }
        for (String s : raw) {
            Entry e = parse(s);
            if (e != null) {
                out.add(e);
            }
        }
        return new PatternMatcher(out);
    }

    public boolean matchesBlock(BlockState state) {
        if (state == null || entries.isEmpty()) {
            return false;
        }
        Block block = state.m_60734_();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // Tag entries never pass matchId, because their any, exact and namespace fields are all
        // unset, so only the tag check below decides them.
        for (Entry e : entries) {
            if (e.matchId(id)) {
                return true;
            }
            if (e.tag != null) {
                // The same tag location is bound to the block registry here and to the item or
                // entity registry in the other methods, so one #tag pattern can apply to all
                // three.
                TagKey<Block> bt = TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, e.tag);
                if (state.m_204336_(bt)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean matchesItem(ItemStack stack) {
        if (stack == null || stack.m_41619_() || entries.isEmpty()) {
            return false;
        }
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        for (Entry e : entries) {
            if (e.matchId(id)) {
                return true;
            }
            if (e.tag != null) {
                TagKey<Item> it = TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, e.tag);
                if (stack.m_204117_(it)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean matchesEntity(EntityType<?> type) {
        if (type == null || entries.isEmpty()) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        for (Entry e : entries) {
            if (e.matchId(id)) {
                return true;
            }
            if (e.tag != null) {
                TagKey<EntityType<?>> et = TagKey.m_203882_(ForgeRegistries.Keys.ENTITY_TYPES, e.tag);
                if (type.m_204039_(et)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    // ---- parsing ----

    private record Entry(boolean any, String namespace, ResourceLocation exact, ResourceLocation tag) {

        static Entry ofAny() {
            return new Entry(true, null, null, null);
        }

        static Entry ofNamespace(String ns) {
            return new Entry(false, ns, null, null);
        }

        static Entry ofExact(ResourceLocation id) {
            return new Entry(false, null, id, null);
        }

        static Entry ofTag(ResourceLocation t) {
            return new Entry(false, null, null, t);
        }

        /**
         * A null id never matches. Checks run as any, then exact, then namespace, and each factory
         * sets at most one of these.
         */
        boolean matchId(ResourceLocation id) {
            if (id == null) {
                return false;
            }
            if (any) {
                return true;
            }
            if (exact != null) {
                return exact.equals(id);
            }
            if (namespace != null) {
                return namespace.equals(id.m_135827_());
            }
            return false;
        }
    }

    /**
     * Examples: " stone " trims to an exact entry for minecraft:stone, "create:*" becomes a
     * namespace entry for create, "#c:ores" becomes a tag entry, and a lone "*" matches
     * everything.
     */
    private static Entry parse(String raw) {
        if (raw == null) {
            return null;
        }
        String s = raw.trim();
        if (s.isEmpty()) {
            return null;
        }
        // The tag check comes first, so a leading # is never read as part of a namespace.
        if (s.startsWith("#")) {
            ResourceLocation tag = tryParse(s.substring(1));
            return tag == null ? null : Entry.ofTag(tag);
        }
        if (s.equals("*")) {
            return Entry.ofAny();
        }
        int colon = s.indexOf(':');
        // Example: "dirt" becomes "minecraft:dirt" with colon at index 9, the length of
        // "minecraft", giving ns "minecraft" and path "dirt".
        if (colon < 0) {
            // No namespace: assume minecraft.
            s = "minecraft:" + s;
            colon = "minecraft".length();
        }
        String ns = s.substring(0, colon);
        String path = s.substring(colon + 1);
        // Namespace wildcards skip ResourceLocation validation, so the text before the colon is
        // kept as written and compared exactly, case included.
        if (path.equals("*")) {
            return Entry.ofNamespace(ns);
        }
        // Anything ResourceLocation rejects, such as an uppercase path, makes tryParse return
        // null, and the pattern is dropped.
        ResourceLocation id = tryParse(s);
        return id == null ? null : Entry.ofExact(id);
    }

    /**
     * Any exception from the constructor maps to null, which parse treats as an unusable pattern.
     */
    private static ResourceLocation tryParse(String s) {
        try {
            return new ResourceLocation(s);
        } catch (Exception ignored) {
            return null;
        }
    }
}
