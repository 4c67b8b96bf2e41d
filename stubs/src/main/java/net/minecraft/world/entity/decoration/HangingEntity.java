// Stand-in for Minecraft: an entity hung on a block (frames, paintings).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
    protected BlockPos pos;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
        this.pos = BlockPos.m_274561_(0, 0, 0);
    }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        super(type, level);
        setPos(pos);
    }

    /** getPos: the block the entity hangs on. */
    public BlockPos m_31748_() {
        return pos;
    }

    /** Host: moves the attachment block and the entity with it. */
    public void setPos(BlockPos pos) {
        this.pos = pos;
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }
}
