// Stand-in for Minecraft: an explosion with its source, centre and the blocks it blows up.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity f_46016_;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.f_46016_ = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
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
        if (f_46016_ instanceof LivingEntity living) return living;
        if (f_46016_ instanceof Projectile p && p.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    public void m_46080_() {
        toBlow.clear();
    }

    /** Collects every non-air block within the radius whose explosion resistance is below 1000. */
    public void m_46061_() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        Vec3 centre = getPosition();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    if (Vec3.m_82512_(p).m_82554_(centre) > radius) continue;
                    BlockState st = level.m_8055_(p);
                    if (st.m_60795_() || st.explosionResistance() >= 1000.0F) continue;
                    toBlow.add(p);
                }
            }
        }
    }

    /** Sets every collected block to air. */
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos p : toBlow) {
            if (!level.m_8055_(p).m_60795_()) level.m_7731_(p, Blocks.AIR.m_49966_(), 3);
        }
    }
}
