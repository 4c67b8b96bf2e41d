// Stand-in for Minecraft: a pack in a pack repository, built from its pack.mcmeta.
package net.minecraft.server.packs.repository;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pack {
    private static final Logger LOGGER = LoggerFactory.getLogger(Pack.class);

    public enum Position { TOP }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    private final String id;
    private final ResourcesSupplier resources;

    private Pack(String id, ResourcesSupplier resources) {
        this.id = id;
        this.resources = resources;
    }

    /** readMetaAndCreate: null when the pack's pack.mcmeta is missing or unreadable. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
                                 PackType type, Position position, PackSource source) {
        try (PackResources pack = resources.open(id); InputStream in = pack.getRootResource("pack.mcmeta")) {
            if (in == null) {
                LOGGER.warn("Missing metadata in pack {}", id);
                return null;
            }
            JsonObject meta;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                meta = new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("pack");
            }
            // Only pack_format is checked here, whereas Minecraft also rejects a pack with no
            // description and keeps the title, type, position and source that this stub ignores.
            meta.get("pack_format").getAsInt(); // a pack without a pack_format is unreadable
            return new Pack(id, resources);
        } catch (Exception e) {
            LOGGER.warn("Failed to read pack {} metadata: {}", id, e.toString());
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public PackResources open() {
        return resources.open(id);
    }
}
