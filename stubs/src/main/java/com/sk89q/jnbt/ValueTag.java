// Stand-in for WorldEdit: a jnbt leaf value holding a Minecraft NBT value.
package com.sk89q.jnbt;

final class ValueTag extends Tag {
    private final net.minecraft.nbt.Tag value;

    ValueTag(net.minecraft.nbt.Tag value) {
        this.value = value;
    }

    @Override
    public net.minecraft.nbt.Tag getValue() {
        return value;
    }

    @Override
    public net.minecraft.nbt.Tag toMinecraft() {
        return value.m_6426_();
    }
}
