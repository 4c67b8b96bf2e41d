// Stand-in for Moonlight: a thrown item projectile that knows when it has touched the ground.
package net.mehvahdjukaar.moonlight.api.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public class ImprovedProjectileEntity extends ThrowableItemProjectile {
    public boolean touchedGround;

    public ImprovedProjectileEntity(EntityType<? extends ImprovedProjectileEntity> type, Level level) {
        super(type, level);
    }
}
