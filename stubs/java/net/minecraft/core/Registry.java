// Stand-in for the game's API (the game cannot be had here): ids mapped to values and their holders.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceLocation name) {
        this(name, null);
    }

    /** A registry whose get answers the default id's value for an id that is not registered, as the item registry does with air. */
    public Registry(ResourceLocation name, ResourceLocation defaultId) {
        this.name = name;
        this.defaultId = defaultId;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (entries.putIfAbsent(id, new Holder.Reference<>(new ResourceKey<>(name, id), value)) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        }
        return value;
    }

    /** The default id's value, else null, for an id that is not registered. */
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = entries.getOrDefault(id, defaultId == null ? null : entries.get(defaultId));
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public ResourceLocation getKey(T value) {
        return entries.values().stream().filter(h -> h.value() == value).map(h -> h.key().location()).findFirst().orElse(null);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return getHolder(key.location());
    }
}
