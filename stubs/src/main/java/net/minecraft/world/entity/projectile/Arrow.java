// Stand-in for Minecraft: a plain arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** An arrow shot by the shooter from its position. */
    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.getEyeHeight() - 0.1, shooter.m_20189_());
    }

    /**
     * Always a plain arrow; Minecraft returns a tipped arrow when the arrow carries effects.
     */
    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }
}
