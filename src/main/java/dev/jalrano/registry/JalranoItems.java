package dev.jalrano.registry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items provided by the core jalrano plane. Currently only the {@code war_token}.
 */
public final class JalranoItems {
    private JalranoItems() {}

    /**
     * The namespace "jalrano" forms the registry id, so war_token becomes jalrano:war_token.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "jalrano");

    public static final RegistryObject<Item> WAR_TOKEN = ITEMS.register(
        "war_token",
        () -> new Item(new Item.Properties()
            .m_41487_(16)
            .m_41497_(Rarity.RARE))
    );

    /**
     * Must be called with the mod event bus during mod construction, or WAR_TOKEN never resolves.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
