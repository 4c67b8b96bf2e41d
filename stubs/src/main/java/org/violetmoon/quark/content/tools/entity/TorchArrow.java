// Stand-in for Quark: an arrow that places a torch where it hits.
package org.violetmoon.quark.content.tools.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.violetmoon.quark.content.tools.module.TorchArrowModule;

public class TorchArrow extends AbstractArrow {

    public TorchArrow(EntityType<? extends TorchArrow> type, Level level) {
        super(type, level);
    }

    /** Places a torch in the cell next to the hit face (if that cell is replaceable), then goes away. */
    public void m_8060_(BlockHitResult hit) {
        Level level = m_9236_();
        BlockPos target = hit.m_82425_().m_121945_(hit.m_82434_());
        if (level.m_8055_(target).m_247087_()) {
            level.m_7731_(target, Blocks.TORCH.m_49966_(), 3);
        }
        m_146870_();
    }

    protected ItemStack m_7941_() {
        return TorchArrowModule.torch_arrow != null ? new ItemStack(TorchArrowModule.torch_arrow) : new ItemStack(Items.f_42412_);
    }
}
