// Stand-in for Create Big Cannons: a cannon projectile with the mass it has left for penetrating.
package rbasamoyai.createbigcannons.munitions;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AbstractCannonProjectile extends Projectile {
    /** Blocks the projectile can still break through (one unit per block). */
    protected float projectileMass = 3.0f;

    protected AbstractCannonProjectile(EntityType<? extends AbstractCannonProjectile> type, Level level) {
        super(type, level);
    }

    public float getProjectileMass() {
        return projectileMass;
    }

    public void setProjectileMass(float projectileMass) {
        this.projectileMass = projectileMass;
    }
}
