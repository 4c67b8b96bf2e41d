// Stand-in for Minecraft: entity types (vanilla ones registered into ForgeRegistries.ENTITY_TYPES).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {

    public static final EntityType<Player> PLAYER = register("player", null);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, "forge:bosses");
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, "forge:bosses");
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, "minecraft:zombies");
    public static final EntityType<Cow> COW = register("cow", Cow::new);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new,
            "minecraft:arrows", "minecraft:impact_projectiles");
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new);

    private final ResourceLocation id;
    @Nullable private final EntityFactory<T> factory;
    /** Host: entity type tags this type is in (see the tags contract). */
    public final Set<ResourceLocation> tags = new HashSet<>();

    /** Host: a type with an id and an optional factory; not registered by itself. */
    public EntityType(ResourceLocation id, @Nullable EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** Host: a type without a factory (create returns null); not registered by itself. */
    public EntityType(ResourceLocation id) {
        this(id, null);
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory,
                                                             String... tags) {
        ResourceLocation id = new ResourceLocation("minecraft:" + name);
        EntityType<T> type = new EntityType<>(id, factory);
        for (String t : tags) {
            type.tags.add(new ResourceLocation(t));
        }
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }

    /** getDescriptionId: "entity.<namespace>.<path>". */
    public String m_20675_() {
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        // Unlike Minecraft, where entity type tags are bound from data packs, membership here is
        // only the fixed tags set filled at registration or by the host.
        return tags.contains(tag.location());
    }

    /** Host: a new entity of this type in the level (null without a factory). Not added to the level. */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
