// Stand-in for the loader's API (the loader cannot be had here).
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** Binds the spec to its file under config/, reading the values saved there at an earlier start. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        spec.setConfigFile(Path.of("config", fileName));
    }
}
