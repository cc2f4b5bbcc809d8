package talvevio.legendarytitles.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.ClientTitleCache;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Holds the achievement configs, one JSON file per mod id in config/talvevio/legendarytitles. The
 * field names of the classes below are the JSON keys.
 */
public class ConfigManager {

    public static final Path CONFIG_DIR = Path.of("config", "talvevio", "legendarytitles");

    private static final Map<String, ModAchievementsConfig> configs = new HashMap<>();

    public static class ModAchievementsConfig {
        public boolean enabled = true;
        public String mod_name;
        public Map<String, AchievementEntry> achievements;
    }

    public static class AchievementEntry {
        public boolean enabled = true;
        public String display_name;
        public String original_name;
        public String icon;
        public Rewards rewards;
    }

    public static class Rewards {
        public Map<String, Double> attributes;
        public List<ItemReward> items;
    }

    public static class ItemReward {
        public String item;
        public int count = 1;
        public JsonObject components;
    }

    /**
     * Reads every "<modid>.json" in the config folder, replacing what was loaded before. A config
     * whose enabled flag is false is not kept, and a file that cannot be read is logged and skipped.
     */
    public static void loadConfigs() {
        configs.clear();
        Gson gson = new Gson();
        try (Stream<Path> files = Files.list(CONFIG_DIR)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".json")) continue;
                try (Reader reader = Files.newBufferedReader(file)) {
                    ModAchievementsConfig config = gson.fromJson(reader, ModAchievementsConfig.class);
                    if (config != null && config.enabled) {
                        configs.put(name.substring(0, name.length() - ".json".length()), config);
                    }
                } catch (IOException | JsonParseException e) {
                    LegendaryTitles.LOGGER.error("Could not read config {}", file, e);
                }
            }
        } catch (IOException e) {
            LegendaryTitles.LOGGER.error("Could not list configs in {}", CONFIG_DIR, e);
        }
    }

    public static ModAchievementsConfig getConfig(String modId) {
        return configs.get(modId);
    }

    public static boolean hasConfig(String modId) {
        return configs.containsKey(modId);
    }

    public static Map<String, ModAchievementsConfig> getAllConfigs() {
        return configs;
    }

    /**
     * A config sent by the server goes to the client's cache, which drops it when the mod is not
     * loaded on the client or the config is disabled.
     */
    public static void loadConfigFromServer(String modId, ModAchievementsConfig config) {
        ClientTitleCache.receiveConfig(modId, config);
    }
}
