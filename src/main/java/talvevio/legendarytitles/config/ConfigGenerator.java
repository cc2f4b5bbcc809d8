package talvevio.legendarytitles.config;

import talvevio.legendarytitles.LegendaryTitles;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the configs bundled with the mod into the config folder, then loads the folder.
 */
public class ConfigGenerator {

    /**
     * Mod ids whose default config ships in the jar under /legendarytitles/default_configs.
     */
    private static final String[] BUNDLED = { "minecraft" };

    /**
     * A file already in the folder is never overwritten, so edits made to it are kept.
     */
    public static void bootstrapDefaults() {
        try {
            Files.createDirectories(ConfigManager.CONFIG_DIR);
            for (String modId : BUNDLED) {
                Path target = ConfigManager.CONFIG_DIR.resolve(modId + ".json");
                if (Files.exists(target)) continue;
                try (InputStream in = ConfigGenerator.class.getResourceAsStream("/legendarytitles/default_configs/" + modId + ".json")) {
                    if (in != null) Files.copy(in, target);
                }
            }
        } catch (IOException e) {
            LegendaryTitles.LOGGER.error("Could not write the default configs", e);
        }
        ConfigManager.loadConfigs();
    }
}
