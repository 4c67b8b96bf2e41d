// Stand-in for Supplementaries: an arrow carrying rope that it unwinds downward from where it hits.
package net.mehvahdjukaar.supplementaries.common.entities;

import net.mehvahdjukaar.supplementaries.reg.ModRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class RopeArrowEntity extends AbstractArrow {
    private int charges;
    private BlockPos prevPlacedPos;

    public RopeArrowEntity(EntityType<? extends RopeArrowEntity> type, Level level) {
        super(type, level);
    }

    /** Host: rope cells the arrow carries. */
    public void setCharges(int charges) {
        this.charges = charges;
    }

    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }

    /** Places the first rope next to the hit face, then unwinds the rest downward. */
    public void m_8060_(BlockHitResult hit) {
        Level level = m_9236_();
        if (charges > 0) {
            BlockPos target = hit.m_82425_().m_121945_(hit.m_82434_());
            if (level.m_8055_(target).m_247087_() && level.m_7731_(target, ModRegistry.ROPE.m_49966_(), 3)) {
                charges--;
                prevPlacedPos = target;
            }
        }
        for (int i = charges; i > 0 && prevPlacedPos != null && charges > 0; i--) {
            continueUnwindingRope();
        }
    }

    /** Puts one rope under the last placed one; stops (forgets the position) when that cell is taken. */
    public void continueUnwindingRope() {
        if (prevPlacedPos == null || charges <= 0) return;
        Level level = m_9236_();
        BlockPos below = prevPlacedPos.m_7495_();
        if (level.m_8055_(below).m_247087_() && level.m_7731_(below, ModRegistry.ROPE.m_49966_(), 3)) {
            charges--;
            prevPlacedPos = below;
        } else {
            prevPlacedPos = null;
        }
    }
}
