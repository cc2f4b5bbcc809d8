// Stand-in for the game's API (the game cannot be had here): every registry is the built-in one.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        Registry<?> registry = BuiltInRegistries.byName(registryKey.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + registryKey.location());
        return (HolderLookup.RegistryLookup<T>) registry;
    }
}
