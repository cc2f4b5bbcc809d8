// Stand-in for the game's API (the game cannot be had here): saved data kept in <world>/data,
// written as JSON where the game writes NBT.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Read or write errors throw UncheckedIOException here, where the game logs them and, on a failed
 * read, starts from fresh data.
 */
public class DimensionDataStorage {
    private static final Gson GSON = new Gson();
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = dir.resolve(n + ".json");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                return factory.deserializer().apply(CompoundTag.fromMap(GSON.fromJson(Files.readString(file), Map.class)), RegistryAccess.BUILTIN);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            try {
                Files.createDirectories(dir);
                Files.writeString(dir.resolve(name + ".json"), GSON.toJson(data.save(new CompoundTag(), RegistryAccess.BUILTIN).toMap()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
