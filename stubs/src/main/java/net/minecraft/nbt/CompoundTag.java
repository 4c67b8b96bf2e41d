// Stand-in for Minecraft: NBT compound (string-keyed map of tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, unlike Minecraft's CompoundTag, which stores its tags in a HashMap.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    @Nullable
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    @Nullable
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? 0 : t.m_7060_();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    public void m_128344_(String key, byte v) {
        tags.put(key, ByteTag.m_128266_(v));
    }

    public void m_128405_(String key, int v) {
        tags.put(key, IntTag.m_128679_(v));
    }

    public void m_128356_(String key, long v) {
        tags.put(key, LongTag.m_128882_(v));
    }

    public void m_128350_(String key, float v) {
        tags.put(key, FloatTag.m_128566_(v));
    }

    public void m_128359_(String key, String v) {
        tags.put(key, StringTag.m_129297_(v));
    }

    public void m_128379_(String key, boolean v) {
        tags.put(key, ByteTag.m_128266_((byte) (v ? 1 : 0)));
    }

    public void m_128385_(String key, int[] v) {
        tags.put(key, new IntArrayTag(v));
    }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits();
        long lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Tag to be of length 4");
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private NumericTag numeric(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) ? (NumericTag) tags.get(key) : null;
    }

    public byte m_128445_(String key) {
        NumericTag t = numeric(key);
        return t == null ? 0 : t.m_7063_();
    }

    public int m_128451_(String key) {
        NumericTag t = numeric(key);
        return t == null ? 0 : t.m_7047_();
    }

    public long m_128454_(String key) {
        NumericTag t = numeric(key);
        return t == null ? 0L : t.m_7046_();
    }

    public float m_128457_(String key) {
        NumericTag t = numeric(key);
        return t == null ? 0f : t.m_7057_();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return m_128425_(key, TAG_STRING) ? tags.get(key).m_7916_() : "";
    }

    public int[] m_128465_(String key) {
        return m_128425_(key, TAG_INT_ARRAY) ? ((IntArrayTag) tags.get(key)).m_128648_() : new int[0];
    }

    public CompoundTag m_128469_(String key) {
        return m_128425_(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (!m_128425_(key, TAG_LIST)) return new ListTag();
        ListTag list = (ListTag) tags.get(key);
        if (!list.isEmpty() && list.m_7264_() != elementType) return new ListTag();
        return list;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Writes keys raw in insertion order, whereas Minecraft sorts them and quotes any key that
        // needs quoting.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
