// Stand-in for Forge: a typed config spec on night-config (defaults, ranges, comments, correction).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    /** One defined value: default, validity test, corrector, comment. */
    private record ValueSpec(Object defaultValue, Predicate<Object> validator,
                             java.util.function.UnaryOperator<Object> corrector, String comment) {}

    private final Map<List<String>, ValueSpec> specs;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    /** The loaded config file; null until a server has loaded it. */
    private CommentedConfig childConfig;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs, Map<List<String>, String> levelComments,
                            List<ConfigValue<?>> values) {
        this.specs = specs;
        this.levelComments = levelComments;
        this.values = values;
    }

    /**
     * Takes the loaded config; corrects it (and saves a file config) when values are missing or invalid. Then
     * every value forgets the value it kept (Forge: afterReload), so the next get reads this config.
     */
    public void setConfig(CommentedConfig config) {
        this.childConfig = config;
        if (config != null && !isCorrect(config)) {
            String name = config instanceof FileConfig fc ? fc.getNioPath().toString() : "<memory>";
            LOGGER.warn("Configuration file {} is not correct. Correcting", name);
            correct(config);
            if (config instanceof FileConfig fc) fc.save();
        }
        for (ConfigValue<?> value : values) value.cachedValue = null;
    }

    public boolean isCorrect(CommentedConfig config) {
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            Object value = config.get(e.getKey());
            if (value == null || !e.getValue().validator().test(value)) return false;
        }
        return unknownKeys(config, List.of()).isEmpty();
    }

    /** Fills missing values with defaults, clamps or resets invalid ones, drops unknown keys, writes comments. */
    public int correct(CommentedConfig config) {
        int changes = 0;
        for (List<String> unknown : unknownKeys(config, List.of())) {
            LOGGER.warn("Incorrect key {} was corrected from {} to its default, null.", String.join(".", unknown),
                    (Object) config.get(unknown));
            config.remove(unknown);
            changes++;
        }
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            ValueSpec spec = e.getValue();
            Object value = config.get(e.getKey());
            if (value == null || !spec.validator().test(value)) {
                Object fixed = value == null ? spec.defaultValue() : spec.corrector().apply(value);
                if (value != null) {
                    LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", e.getKey()), value, fixed);
                }
                config.set(e.getKey(), fixed);
                changes++;
            }
            if (spec.comment() != null) config.setComment(e.getKey(), spec.comment());
        }
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (config.get(e.getKey()) instanceof Config) config.setComment(e.getKey(), e.getValue());
        }
        return changes;
    }

    private List<List<String>> unknownKeys(Config config, List<String> prefix) {
        List<List<String>> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : config.valueMap().entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            if (specs.containsKey(path)) continue;
            if (levelComments.containsKey(path) || isPrefixOfSpec(path)) {
                if (e.getValue() instanceof Config sub) out.addAll(unknownKeys(sub, path));
                else out.add(path);
            } else {
                out.add(path);
            }
        }
        return out;
    }

    private boolean isPrefixOfSpec(List<String> path) {
        for (List<String> key : specs.keySet()) {
            if (key.size() > path.size() && key.subList(0, path.size()).equals(path)) return true;
        }
        return false;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    // ------------------------------------------------------------------ builder

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count
                    + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String path, Object def, Predicate<Object> validator,
                                                    java.util.function.UnaryOperator<Object> corrector, String extra,
                                                    V value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            if (specs.containsKey(full)) throw new IllegalArgumentException("Duplicate config value: " + full);
            specs.put(List.copyOf(full), new ValueSpec(def, validator, corrector, text));
            value.path = List.copyOf(full);
            value.defaultValue = def;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> clazz = defaultValue.getClass();
            return add(path, defaultValue, clazz::isInstance, v -> defaultValue, null, new ConfigValue<T>());
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, defaultValue, v -> v instanceof Boolean, v -> defaultValue, null, new BooleanValue());
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // Accepts any whole Number in range, such as a Long or 5.0, unlike Forge, whose range
            // check also requires an Integer.
            return add(path, defaultValue, v -> inRange(v, min, max) && ((Number) v).longValue() == ((Number) v).doubleValue(),
                    v -> v instanceof Number n ? (Object) (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue,
                    "Range: " + (max == Integer.MAX_VALUE ? "> " + min : min == Integer.MIN_VALUE ? "< " + max : min + " ~ " + max),
                    new IntValue());
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, defaultValue, v -> v instanceof Double && inRange(v, min, max),
                    v -> v instanceof Number n ? (Object) Math.max(min, Math.min(max, n.doubleValue())) : defaultValue,
                    "Range: " + min + " ~ " + max, new DoubleValue());
        }

        private static boolean inRange(Object v, double min, double max) {
            return v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            Predicate<Object> valid = v -> v instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(path, defaultValue, valid, v -> defaultValue, null, new ConfigValue<List<? extends T>>());
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(Collections.unmodifiableMap(new LinkedHashMap<>(specs)),
                    Collections.unmodifiableMap(new LinkedHashMap<>(levelComments)), List.copyOf(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    // ------------------------------------------------------------------ values

    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        Object defaultValue;
        /** The value read from the config, kept until the spec's config is set again. */
        private T cachedValue;

        ConfigValue() {}

        /** The loaded value, read once and kept; the default while no config is loaded. */
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (spec.childConfig == null) return convert(defaultValue);
            if (cachedValue == null) {
                Object raw = spec.childConfig.get(path);
                cachedValue = convert(raw == null ? defaultValue : raw);
            }
            return cachedValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {}

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
