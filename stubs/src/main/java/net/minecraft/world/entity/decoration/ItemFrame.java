// Stand-in for Minecraft: an item frame.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ItemFrame extends HangingEntity {
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /**
     * Takes no facing direction, unlike Minecraft's constructor, which also needs one.
     */
    public ItemFrame(Level level, BlockPos pos) {
        super(EntityType.ITEM_FRAME, level, pos);
    }
}
