// Stand-in for Create: a deployer acting on the clicked position (punch breaks, use places a held block).
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DeployerHandler {
    /** Package-private in Create; public so the host can call it. */
    public static void activate(DeployerFakePlayer player, Vec3 vec, BlockPos clickedPos, Vec3 extensionVector,
                                DeployerBlockEntity.Mode mode) {
        Level level = player.m_9236_();
        if (mode == DeployerBlockEntity.Mode.PUNCH) {
            level.m_46961_(clickedPos, true);
            return;
        }
        ItemStack held = player.m_150109_().f_35974_.get(0);
        if (held.m_41720_() instanceof BlockItem item && level.m_8055_(clickedPos).m_247087_()) {
            level.m_7731_(clickedPos, item.m_40614_().m_49966_(), 3);
            held.m_41774_(1);
        }
    }
}
