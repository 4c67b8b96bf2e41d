// Stand-in for Quark: a thrown pickarang that breaks the block it hits or clanks off it.
package org.violetmoon.quark.content.tools.entity.rang;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class AbstractPickarang extends Projectile {
    /** True once the pickarang clanked off a block and flies back. */
    public boolean returning;

    public AbstractPickarang(EntityType<? extends AbstractPickarang> type, Level level) {
        super(type, level);
    }

    /** Hitting a block breaks it (sets air). */
    public void m_8060_(BlockHitResult hit) {
        m_9236_().m_7731_(hit.m_82425_(), Blocks.AIR.m_49966_(), 3);
    }

    /** Bounces off without breaking anything and starts flying back. */
    public void clank(HitResult hit) {
        returning = true;
    }
}
