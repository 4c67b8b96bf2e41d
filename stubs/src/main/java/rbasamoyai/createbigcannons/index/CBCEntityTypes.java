// Stand-in for Create Big Cannons: the entity types of the cannon, the carriage and the big-cannon shot.
package rbasamoyai.createbigcannons.index;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.cannon_control.carriage.CannonCarriageEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

public final class CBCEntityTypes {
    public static final EntityType<PitchOrientedContraptionEntity> PITCH_ORIENTED_CONTRAPTION =
            register("pitch_contraption", new EntityType<>(new ResourceLocation("createbigcannons:pitch_contraption"), PitchOrientedContraptionEntity::new));
    public static final EntityType<CannonCarriageEntity> CANNON_CARRIAGE =
            register("cannon_carriage", new EntityType<>(new ResourceLocation("createbigcannons:cannon_carriage"), CannonCarriageEntity::new));
    public static final EntityType<AbstractBigCannonProjectile> SHOT =
            register("shot", new EntityType<>(new ResourceLocation("createbigcannons:shot"), AbstractBigCannonProjectile::new));

    private CBCEntityTypes() {}

    /**
     * Types are registered straight into ForgeRegistries.ENTITY_TYPES when this class is first
     * used; Create Big Cannons registers them through Registrate during the registry event
     * instead.
     */
    private static <T extends EntityType<?>> T register(String name, T type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("createbigcannons", name), type);
        return type;
    }
}
