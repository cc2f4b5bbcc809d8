/*
 * Two tests run in order against one client boot: the first checks what loading left behind, the
 * second rewrites the config folder and bootstraps again. Loading must copy the bundled
 * minecraft.json out and parse it, create the client TOML with its four display options, register
 * eight payloads at version "1", and set up the key mapping and the attachment. A user-edited file
 * must survive the bootstrap, a disabled config must be dropped and an extra one kept.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.legendarytitles.client.KeybindHandler;
import talvevio.legendarytitles.config.ConfigGenerator;
import talvevio.legendarytitles.config.ConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoadingTest {

    static final Path MINECRAFT = ConfigManager.CONFIG_DIR.resolve("minecraft.json");

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot(Dist.CLIENT);
    }

    @Test
    @Order(1)
    void loadingWritesAndLoadsTheDefaultConfigAndRegistersTheMod() throws Exception {
        // The default file is copied before loading, so both the file on disk and the parsed
        // config with its seven achievements must be present.
        assertTrue(Files.exists(MINECRAFT));
        var config = ConfigManager.getConfig("minecraft");
        assertEquals("Minecraft", config.mod_name);
        assertEquals(7, config.achievements.size());
        assertEquals("Stone Breaker", config.achievements.get("story/mine_stone").display_name);

        String client = Files.readString(Path.of("config", "legendarytitles-client.toml"));
        assertTrue(client.contains("[display]"));
        for (String option : new String[] { "showOwnTitle = true", "showOtherTitles = true", "showMyTitleToOthers = true", "enableDebugLogs = false" }) {
            assertTrue(client.contains(option), option);
        }

        assertEquals(8, PayloadRegistrar.REGISTERED.size());
        assertTrue(PayloadRegistrar.REGISTERED.values().stream().allMatch(r -> r.version().equals("1")));
        assertNotNull(KeybindHandler.OPEN_GUI);
        assertNotNull(LegendaryTitles.CLAIMED_REWARDS.get());
    }

    @Test
    @Order(2)
    void anEditedConfigIsKeptAndADisabledOneIsNotLoaded() throws Exception {
        // The JSON leaves out enabled and count, so the asserts below see the field initializer
        // defaults true and 1.
        String edited = "{\"mod_name\": \"Edited\", \"achievements\": {\"story/mine_stone\": {\"display_name\": \"Rock\","
                + " \"rewards\": {\"items\": [{\"item\": \"minecraft:stone\"}]}}}}";
        Files.writeString(MINECRAFT, edited);
        Files.writeString(ConfigManager.CONFIG_DIR.resolve("othermod.json"), "{\"enabled\": false, \"mod_name\": \"Other\", \"achievements\": {}}");
        Files.writeString(ConfigManager.CONFIG_DIR.resolve("extramod.json"), "{\"mod_name\": \"Extra\", \"achievements\": {}}");

        // minecraft.json already exists, so bootstrapDefaults must skip the copy and only reload
        // the folder.
        ConfigGenerator.bootstrapDefaults();

        assertEquals(edited, Files.readString(MINECRAFT));
        var entry = ConfigManager.getConfig("minecraft").achievements.get("story/mine_stone");
        assertEquals("Rock", entry.display_name);
        assertTrue(entry.enabled);
        assertEquals(1, entry.rewards.items.get(0).count);
        // othermod parses but has enabled false, so loadConfigs leaves it out; extramod has no
        // enabled key, keeps the default true and is loaded.
        assertFalse(ConfigManager.hasConfig("othermod"));
        assertTrue(ConfigManager.hasConfig("extramod"));
    }
}
