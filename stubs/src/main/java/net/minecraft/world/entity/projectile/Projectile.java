// Stand-in for Minecraft: a projectile with an owner and hit callbacks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity implements TraceableEntity {
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
    }

    /** getOwner: the shooter, or null. */
    @Override
    @Nullable
    public Entity m_19749_() {
        return owner;
    }

    /** onHit: dispatches to the block or entity callback. */
    protected void m_6532_(HitResult result) {
        if (result instanceof BlockHitResult block) {
            m_8060_(block);
        } else if (result instanceof EntityHitResult entity) {
            m_5790_(entity);
        }
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    /** Host: lets the projectile hit something, as its flight would. */
    public void simulateHit(HitResult result) {
        m_6532_(result);
    }
}
