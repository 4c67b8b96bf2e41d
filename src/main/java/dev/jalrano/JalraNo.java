package dev.jalrano;

import com.mojang.logging.LogUtils;

import dev.jalrano.compat.RespawningStructuresCompat;
import dev.jalrano.compat.ftbultimine.FTBUltimineCompat;
import dev.jalrano.compat.recruits.RecruitsCompat;
import dev.jalrano.config.JalranoConfig;
import dev.jalrano.protect.RecruitDamageGuard;
import dev.jalrano.protect.RecruitsGuard;
import dev.jalrano.registry.JalranoEffects;
import dev.jalrano.registry.JalranoItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(JalraNo.MOD_ID)
public final class JalraNo {

    public static final String MOD_ID = "jalrano";
    public static final Logger LOG = LogUtils.getLogger();

    public JalraNo() {
        // Lifecycle listeners such as common setup go on the mod bus. Runtime game events are
        // served by the game bus registration below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onCommonSetup);

        MinecraftForge.EVENT_BUS.register(this);

        JalranoConfig.register();

        // Register custom items and effects on the mod bus.
        JalranoItems.register(modBus);
        JalranoEffects.register(modBus);

        // Event consumers — only active when Recruits is present.
        if (ModList.get().isLoaded("recruits")) {
            // Registering a class subscribes only its static handlers. Doing this only when
            // Recruits is loaded means the guards never run without it.
            MinecraftForge.EVENT_BUS.register(RecruitsGuard.class);
            MinecraftForge.EVENT_BUS.register(RecruitDamageGuard.class);
        }
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // Wire Respawning Structures predicate so FTB: Chunks claims veto
        // structure re-spawns. No-op if RS isn't installed.
        if (ModList.get().isLoaded("respawningstructures")) {
            // Common setup runs in parallel across mods. enqueueWork defers each init to the main
            // thread afterwards, so the hooks into other mods are never installed concurrently.
            event.enqueueWork(RespawningStructuresCompat::init);
        }

        // Recruits compat (W01).
        if (ModList.get().isLoaded("recruits")) {
            event.enqueueWork(RecruitsCompat::init);
        }

        // Disable FTB Ultimine for war combatants.
        if (ModList.get().isLoaded("ftbultimine")) {
            event.enqueueWork(FTBUltimineCompat::init);
        }

        LOG.info("[jalrano] common setup complete");
    }
}
