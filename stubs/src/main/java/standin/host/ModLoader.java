// Stand-in for Forge's mod loader: finds the mod by its mods.toml, constructs it and fires the loading events.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.talhanation.recruits.ClaimEvents;

import dev.ftb.mods.ftbchunks.FTBChunks;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** A scanned class and what its annotations say. */
    private static final class Scanned {
        String className;
        String modId;                 // @Mod value
        boolean subscriber;           // @Mod.EventBusSubscriber present
        String subscriberModId = "";
        String bus = "FORGE";
        List<String> dists;           // null = both
    }

    private static boolean loaded;
    private static String modId;
    private static IEventBus modBus;
    private static final List<Pack> CLIENT_PACKS = new ArrayList<>();
    private static final List<Pack> SERVER_PACKS = new ArrayList<>();

    private ModLoader() {}

    /**
     * Loads the mod once per JVM, as FML does at game start: mods.toml, construct the @Mod class with its mod
     * bus active, register the @Mod.EventBusSubscriber classes, registration, common setup, pack finders.
     * extraModIds are marked loaded (stand-in mods on the classpath); later calls only add ids.
     */
    public static synchronized void load(Collection<String> extraModIds) {
        ModList.get().addLoaded(extraModIds);
        if (loaded) return;
        loaded = true;
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : ModLoader.class.getClassLoader();

        // Only the first META-INF/mods.toml found and its first [[mods]] entry are loaded; FML
        // loads every mod file and every mod each lists.
        URL toml = findModsToml(cl);
        Path location = locationOf(toml);
        Config modsToml = readToml(toml);
        List<Config> mods = modsToml.get("mods");
        if (mods == null || mods.isEmpty()) throw new IllegalStateException("mods.toml lists no [[mods]]");
        modId = mods.get(0).get("modId");
        ModList.get().addModFile(modId, location);
        // Mandatory dependencies (forge, minecraft, FTB Teams, FTB Chunks) are served by the stand-ins.
        List<Config> deps = modsToml.get(List.of("dependencies", modId));
        if (deps != null) {
            for (Config dep : deps) {
                // Versions are not checked and absent dependencies are not detected, unlike FML,
                // which refuses to start when a mandatory dependency is missing or out of range.
                if (Boolean.TRUE.equals(dep.get("mandatory"))) ModList.get().addLoaded(List.of((String) dep.get("modId")));
            }
        }
        LOGGER.info("Loading mod {} from {}", modId, location);

        // FTB Chunks (a mandatory dependency, loaded before this mod) adds its claim protection listeners.
        if (ModList.get().isLoaded("ftbchunks")) FTBChunks.register(MinecraftForge.EVENT_BUS);
        // Recruits, when loaded, puts its claim handlers on the Forge bus in its common setup.
        if (ModList.get().isLoaded("recruits")) MinecraftForge.EVENT_BUS.register(new ClaimEvents());

        List<Scanned> scanned = scan(location);
        Scanned modClass = scanned.stream().filter(s -> modId.equals(s.modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class in " + location));

        modBus = new EventBus("mod:" + modId);
        FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modId, modBus));
        ModLoadingContext.get().setActiveModId(modId);
        try {
            Class.forName(modClass.className, true, cl).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        }

        for (Scanned s : scanned) {
            if (!s.subscriber) continue;
            String target = s.subscriberModId.isEmpty() ? modId : s.subscriberModId;
            if (!target.equals(modId)) continue;
            if (s.dists != null && !s.dists.contains(FMLEnvironment.dist.name())) continue;
            IEventBus bus = "MOD".equals(s.bus) ? modBus : MinecraftForge.EVENT_BUS;
            try {
                bus.register(Class.forName(s.className, true, cl));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            LOGGER.debug("Registered {} on the {} bus", s.className, s.bus);
        }

        // Only these four registries get a RegisterEvent; Forge fires one for every registry.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.MOB_EFFECTS, ForgeRegistries.ENTITY_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }

        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        List<Throwable> failures = setup.runEnqueuedWork();
        if (!failures.isEmpty()) {
            failures.forEach(t -> LOGGER.error("Deferred work of {} failed", modId, t));
            // FML instead gathers loading errors from all mods and stops with its own
            // loading-failure report.
            throw new IllegalStateException("Common setup work failed for " + modId, failures.get(0));
        }

        // After common setup only the pack finders run; FML also fires the side-specific setup
        // event, the InterModComms events and FMLLoadCompleteEvent, which no listener receives
        // here.
        List<RepositorySource> client = new ArrayList<>();
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, client::add));
        client.forEach(src -> src.loadPacks(CLIENT_PACKS::add));
        List<RepositorySource> data = new ArrayList<>();
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, data::add));
        data.forEach(src -> src.loadPacks(SERVER_PACKS::add));
    }

    /** The packs mods added to the client resource repository. */
    public static synchronized List<Pack> clientPacks() {
        return Collections.unmodifiableList(CLIENT_PACKS);
    }

    private static URL findModsToml(ClassLoader cl) {
        try {
            Enumeration<URL> urls = cl.getResources("META-INF/mods.toml");
            if (!urls.hasMoreElements()) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            return urls.nextElement();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The classes folder or jar holding META-INF/mods.toml. */
    private static Path locationOf(URL toml) {
        try {
            if ("jar".equals(toml.getProtocol())) {
                return Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
            }
            return Paths.get(toml.toURI()).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Config readToml(URL toml) {
        try (InputStream in = toml.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new TomlParser().parse(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Scanned> scan(Path location) {
        List<Scanned> out = new ArrayList<>();
        try {
            if (Files.isDirectory(location)) {
                try (Stream<Path> files = Files.walk(location)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        scanClass(Files.readAllBytes(p), out);
                    }
                }
            } else {
                try (ZipFile zip = new ZipFile(location.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        if (!e.getName().endsWith(".class")) continue;
                        try (InputStream in = zip.getInputStream(e)) {
                            scanClass(in.readAllBytes(), out);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static void scanClass(byte[] bytes, List<Scanned> out) {
        Scanned s = new Scanned();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                s.className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) s.modId = (String) value;
                        }
                    };
                }
                if (SUBSCRIBER_DESC.equals(descriptor)) {
                    s.subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) s.subscriberModId = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            if ("bus".equals(name)) s.bus = value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            if (!"value".equals(name)) return null;
                            s.dists = new ArrayList<>();
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    if (Type.getDescriptor(Dist.class).equals(d)) s.dists.add(value);
                                }
                            };
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (s.modId != null || s.subscriber) out.add(s);
    }
}
