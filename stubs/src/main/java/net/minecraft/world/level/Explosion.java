// Stand-in for Minecraft: an explosion with its source, centre and the blocks it blows up.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Explosion {
    @Nullable
    private final Entity f_46016_;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Level and radius are dropped here, so this explosion has no size and lists no blown blocks,
     * unlike Minecraft's.
     */
    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.f_46016_ = source;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    @Nullable
    public Entity m_253049_() {
        return f_46016_;
    }

    @Nullable
    public LivingEntity m_252906_() {
        if (f_46016_ instanceof PrimedTnt tnt) return tnt.m_19749_();
        if (f_46016_ instanceof LivingEntity living) return living;
        if (f_46016_ instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

}
