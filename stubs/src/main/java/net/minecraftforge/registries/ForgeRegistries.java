// Stand-in for Forge: the registries of blocks, items, mob effects and entity types.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            new ForgeRegistry<>(Keys.BLOCKS, new ResourceLocation("minecraft:air"));
    public static final IForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(Keys.ITEMS, new ResourceLocation("minecraft:air"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Keys.MOB_EFFECTS, null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(Keys.ENTITY_TYPES, new ResourceLocation("minecraft:pig"));

    private static boolean holdersLoaded;

    /**
     * The vanilla holders register their constants into the registries above when they initialize. They are
     * forced on the first lookup (not in this class's initializer), so a holder touched first finishes
     * its own initialization before the others start.
     */
    static synchronized void loadVanillaHolders() {
        if (holdersLoaded) return;
        holdersLoaded = true;
        for (String holder : new String[] {
                "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items",
                "net.minecraft.world.effect.MobEffects",
                "net.minecraft.world.entity.EntityType" }) {
            try {
                Class.forName(holder, true, ForgeRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Vanilla holder missing: " + holder, e);
            }
        }
    }

    private ForgeRegistries() {}

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");

        private Keys() {}

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation(name));
        }
    }
}
