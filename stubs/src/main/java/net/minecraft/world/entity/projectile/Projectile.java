// Stand-in for Minecraft: a projectile with an owner and hit callbacks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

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

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }
}
