// Stand-in for Forge: keeps the registered mod configs and loads them from disk.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final List<ModConfig> configs = new ArrayList<>();
    private final List<CommentedFileConfig> open = new ArrayList<>();

    public synchronized void track(ModConfig config) {
        configs.add(config);
    }

    /** Loads every config of the type from dir (e.g. world/serverconfig), writing defaults when missing. */
    public synchronized void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            Path file = dir.resolve(config.getFileName());
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                    .writingMode(WritingMode.REPLACE).build();
            // Unlike Forge, loading fires no config event to the mod and the file is not watched,
            // so edits made on disk while the server runs are not picked up.
            data.load();
            config.getSpec().setConfig(data);
            open.add(data);
            LOGGER.debug("Loaded {} config {} for {}", type, file, config.getModId());
        }
    }

    /** Drops the loaded configs of the type (server stop). */
    public synchronized void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.getSpec().setConfig(null);
        }
        open.forEach(CommentedFileConfig::close);
        open.clear();
    }
}
