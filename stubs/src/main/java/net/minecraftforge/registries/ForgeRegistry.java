// Stand-in for Forge: a map-backed registry, optionally defaulted (unknown ids answer the default).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeRegistry.class);

    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        V old = values.put(id, value);
        if (old != null && old != value) {
            LOGGER.warn("Registry {}: overriding {} ({} -> {})", key, id, old, value);
            keys.remove(old);
        }
        keys.put(value, id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        ForgeRegistries.loadVanillaHolders();
        synchronized (this) {
            return values.containsKey(id);
        }
    }

    @Override
    public V getValue(ResourceLocation id) {
        ForgeRegistries.loadVanillaHolders();
        synchronized (this) {
            V v = values.get(id);
            return v == null && defaultKey != null ? values.get(defaultKey) : v;
        }
    }

    @Override
    public ResourceLocation getKey(V value) {
        ForgeRegistries.loadVanillaHolders();
        synchronized (this) {
            // An unregistered value gives null here even when defaultKey is set, unlike Forge,
            // whose defaulted registries answer the default id.
            return keys.get(value);
        }
    }

    @Override
    public Collection<V> getValues() {
        ForgeRegistries.loadVanillaHolders();
        synchronized (this) {
            return java.util.List.copyOf(values.values());
        }
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
