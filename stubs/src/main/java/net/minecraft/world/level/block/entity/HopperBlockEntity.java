// Stand-in for Minecraft: the hopper's block entity (a Hopper at its block centre) with its 5 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BaseContainerBlockEntity implements Hopper {
    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 5);
    }

    /** Moves one item from the container above into the first empty slot; false if nothing moved. */
    public static boolean m_155552_(Level level, Hopper hopper) {
        BlockPos above = BlockPos.m_274561_(hopper.m_6343_(), hopper.m_6358_() + 1.0, hopper.m_6446_());
        if (!(level.m_7702_(above) instanceof Container from) || !(hopper instanceof Container to)) return false;
        for (int i = 0; i < from.m_6643_(); i++) {
            ItemStack stack = from.m_8020_(i);
            if (stack.m_41619_()) continue;
            for (int j = 0; j < to.m_6643_(); j++) {
                if (!to.m_8020_(j).m_41619_()) continue;
                ItemStack one = stack.m_41777_();
                one.setCount(1);
                to.m_6836_(j, one);
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    @Override
    public double m_6343_() {
        return f_58858_.m_123341_() + 0.5;
    }

    @Override
    public double m_6358_() {
        return f_58858_.m_123342_() + 0.5;
    }

    @Override
    public double m_6446_() {
        return f_58858_.m_123343_() + 0.5;
    }
}
