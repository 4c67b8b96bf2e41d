// Stand-in for Minecraft: NBT numbers readable as any primitive.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected NumericTag() {}

    public abstract Number m_8103_();

    public long m_7046_() {
        return m_8103_().longValue();
    }

    /**
     * Truncates floats toward zero (-1.5f gives -1); Minecraft's FloatTag floors to -2.
     */
    public int m_7047_() {
        return m_8103_().intValue();
    }

    public byte m_7063_() {
        return m_8103_().byteValue();
    }

    public float m_7057_() {
        return m_8103_().floatValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }
}
