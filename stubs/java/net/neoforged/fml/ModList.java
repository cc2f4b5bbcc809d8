// Stand-in for the loader's API (the loader cannot be had here).
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public Set<String> getModIds() {
        return loaded;
    }

    /** Called by the loader for each mod it loads. */
    public void addMod(String modId) {
        loaded.add(modId);
    }
}
