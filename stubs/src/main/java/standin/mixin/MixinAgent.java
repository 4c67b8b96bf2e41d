// Stand-in for Forge: the launcher's mixin service, as a Java agent that applies the mods' mixin configs.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * {@code -javaagent} entry point. Boots Mixin with {@link StandinMixinService}, adds every config named by a
 * {@code MixinConfigs} manifest attribute on the class path, and passes each class that loads through the
 * Mixin transformer. A class whose mixins fail is replaced by bytes that cannot be defined, so it fails loudly.
 */
public final class MixinAgent {

    /** Packages that are never mixin targets (JDK, Mixin, ASM, Guava, Gson and this agent). */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/common/", "com/google/gson/", "standin/mixin/"
    };

    private static IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        StandinMixinService.instrumentation = inst;
        // Mixin prints its INFO lines on standard output; Surefire owns that stream, so boot on standard error.
        PrintStream out = System.out;
        System.setOut(System.err);
        try {
            MixinBootstrap.init();
            List<String> configs = findConfigs();
            for (String config : configs) {
                Mixins.addConfiguration(config);
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
            transformer = StandinMixinService.transformerFactory().createTransformer();
            // The first transformation selects and prepares every config, so a bad config fails here.
            byte[] probe = readOwnBytes();
            transformer.transformClassBytes(MixinAgent.class.getName(), MixinAgent.class.getName(), probe);
            System.err.println("[standin.mixin] mixin configs " + configs + " ready");
        } finally {
            System.setOut(out);
        }
        inst.addTransformer(new Transformer());
    }

    /** Every {@code MixinConfigs} entry of the META-INF/MANIFEST.MF files on the class path, in order. */
    static List<String> findConfigs() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            URL url = manifests.nextElement();
            try (InputStream in = url.openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value != null) {
                    for (String name : value.split(",")) {
                        if (!name.isBlank()) {
                            names.add(name.trim());
                        }
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static byte[] readOwnBytes() throws IOException {
        try (InputStream in = MixinAgent.class.getResourceAsStream("MixinAgent.class")) {
            return in.readAllBytes();
        }
    }

    static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Passes loading classes through Mixin; returns null when Mixin changed nothing. */
    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (className == null || loader == null || redefined != null || skipped(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] result;
                synchronized (MixinAgent.class) {
                    result = transformer.transformClassBytes(name, name, bytes);
                }
                return result == null || Arrays.equals(result, bytes) ? null : result;
            } catch (Throwable t) {
                // The JVM would swallow this and define the class without its mixins: refuse the class instead.
                System.err.println("[standin.mixin] FAILED to apply mixins to " + name + ": " + t);
                t.printStackTrace();
                return new byte[] {0};
            }
        }
    }
}
