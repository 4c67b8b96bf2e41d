// Stand-in for Minecraft: an arrow-like projectile that can be picked up.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** getPickupItem: the item given back when the arrow is picked up or dropped. */
    protected abstract ItemStack m_7941_();
}
