package dev.jalrano.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the source entity of an {@link Explosion}, used by
 * {@code MixinCBCImpactExplosion} to find who caused an impact.
 *
 * <p>The source is {@code @Nullable}: explosions without a source entity
 * return null.
 */
@Mixin(Explosion.class)
public interface AccessorExplosionSource {

    /**
     * Bound by name to the source field of Explosion; if that field is renamed, this accessor no
     * longer applies.
     */
    @Accessor("source")
    @Nullable
    Entity jalrano$getSource();
}
