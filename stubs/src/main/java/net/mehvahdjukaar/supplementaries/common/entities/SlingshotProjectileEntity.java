// Stand-in for Supplementaries: a slingshot projectile that places the block it carries.
package net.mehvahdjukaar.supplementaries.common.entities;

import net.mehvahdjukaar.moonlight.api.entity.ImprovedProjectileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class SlingshotProjectileEntity extends ImprovedProjectileEntity {

    public SlingshotProjectileEntity(EntityType<? extends SlingshotProjectileEntity> type, Level level) {
        super(type, level);
    }

    /** A carried block is placed next to the hit face and the projectile goes away; anything else lands. */
    public void m_8060_(BlockHitResult hit) {
        Level level = m_9236_();
        ItemStack carried = m_7846_();
        if (carried.m_41720_() instanceof BlockItem blockItem) {
            BlockPos target = hit.m_82425_().m_121945_(hit.m_82434_());
            if (level.m_8055_(target).m_247087_()) {
                level.m_7731_(target, blockItem.m_40614_().m_49966_(), 3);
                m_146870_();
                return;
            }
        }
        touchedGround = true;
    }
}
