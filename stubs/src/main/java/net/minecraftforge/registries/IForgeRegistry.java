// Stand-in for Forge: a registry of ids and values.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Registers a value (host, vanilla holders and DeferredRegister). */
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    /** The value, or the registry's default value (if it has one) when the id is unknown. */
    V getValue(ResourceLocation key);

    /** The id, or null when the value is not registered. */
    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
