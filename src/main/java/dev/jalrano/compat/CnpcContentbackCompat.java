package dev.jalrano.compat;

import dev.jalrano.JalraNo;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.resource.PathPackResources;

/**
 * jalrano ↔ cnpc_contentback compatibility.
 *
 * <p>When cnpc_contentback is loaded, registers a built-in client resource
 * pack from {@code resourcepacks/cnpc_contentback_skin} inside the jalrano
 * mod file, which re-skins {@code war_token} with the
 * {@code cnpc_contentback:item/npcancientcoin} texture.</p>
 */
@Mod.EventBusSubscriber(modid = JalraNo.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CnpcContentbackCompat {

    public static final String MOD_ID = "cnpc_contentback";

    /** Id of the built-in pack in the pack repository. */
    private static final String PACK_ID = "jalrano/cnpc_contentback_skin";

    /** Location of the pack inside the jalrano mod file. */
    private static final String PACK_PATH = "resourcepacks/cnpc_contentback_skin";

    private CnpcContentbackCompat() {}

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // This event fires for both client resources and server data. The skin pack only belongs
        // in the client resource repository.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        if (!ModList.get().isLoaded(MOD_ID)) {
            JalraNo.LOG.debug("[jalrano/cnpc-contentback] mod absent — skipping war_token skin pack");
            return;
        }

        Path resourcePath;
        // Throwable is caught so that a missing mod file or pack path only logs and skips the
        // pack. Pack discovery does not fail.
        try {
            resourcePath = ModList.get().getModFileById(JalraNo.MOD_ID).getFile()
                    .findResource(PACK_PATH);
        } catch (Throwable t) {
            JalraNo.LOG.warn("[jalrano/cnpc-contentback] could not locate built-in pack '{}': {}",
                    PACK_PATH, t.toString());
            return;
        }

        // Position.TOP places the pack above the others, so its war_token assets override jalrano's
        // own. A null result means the pack metadata could not be read.
        final Pack pack = Pack.m_245429_(
                PACK_ID,
                Component.m_237113_("CnC War — cnpc_contentback skin"),
                /* required */ true,
                id -> new PathPackResources(id, /* isBuiltin */ true, resourcePath),
                PackType.CLIENT_RESOURCES,
                Pack.Position.TOP,
                PackSource.f_10528_);
        if (pack == null) {
            JalraNo.LOG.warn("[jalrano/cnpc-contentback] failed to read pack.mcmeta for '{}'", PACK_ID);
            return;
        }

        // The same Pack instance is handed out every time the repository is scanned.
        event.addRepositorySource(consumer -> consumer.accept(pack));
        JalraNo.LOG.info("[jalrano/cnpc-contentback] registered built-in pack '{}' overriding "
                + "war_token to cnpc_contentback:item/npcancientcoin", PACK_ID);
    }
}
