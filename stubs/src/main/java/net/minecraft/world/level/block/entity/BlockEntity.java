// Stand-in for Minecraft: data attached to a block position, saved as NBT.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntity {
    protected final BlockPos f_58858_;
    @Nullable
    protected Level f_58857_;
    /** NBT read by load that no subclass consumed; written back unchanged (e.g. "CustomName"). */
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /**
     * setChanged does nothing here, unlike Minecraft, where it marks the chunk as needing a save
     * and updates neighbouring comparators.
     */
    public void m_6596_() {
    }

    public void m_142466_(CompoundTag tag) {
        CompoundTag copy = tag.m_6426_();
        copy.m_128473_("id");
        copy.m_128473_("x");
        copy.m_128473_("y");
        copy.m_128473_("z");
        this.data = copy;
    }

    protected void m_183515_(CompoundTag tag) {
        for (String key : data.m_128431_()) tag.m_128365_(key, data.m_128423_(key).m_6426_());
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

}
