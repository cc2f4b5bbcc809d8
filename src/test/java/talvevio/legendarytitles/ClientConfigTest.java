/*
 * Checks that the client TOML is read when the client starts, that options missing from the file
 * are added with their defaults, and that with debug logging on, one toggle click writes exactly
 * one log message.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import talvevio.legendarytitles.client.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientConfigTest {

    @Test
    void savedValuesAreReadAtStartAndDebugLoggingLogs() throws Exception {
        TestGame.clean();
        Path file = Path.of("config", "legendarytitles-client.toml");
        Files.createDirectories(file.getParent());
        // Only two display options are written; showMyTitleToOthers is left out so the test can
        // see it added with the value true.
        Files.writeString(file, "[display]\nshowOwnTitle = false\nenableDebugLogs = true\n");
        Example game = new Example(Dist.CLIENT);

        assertFalse(ClientConfig.SHOW_OWN_TITLE.get());
        assertTrue(ClientConfig.SHOW_OTHER_TITLES.get());
        assertTrue(Files.readString(file).contains("showMyTitleToOthers = true"));

        List<String> logged = new ArrayList<>();
        // Collects each formatted message from the mod's logger, which is cast to the Log4j core
        // Logger so the appender can be attached and the level opened to ALL.
        var appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        Logger logger = (Logger) LegendaryTitles.LOGGER;
        logger.addAppender(appender);
        logger.setLevel(Level.ALL);

        game.join("Alice");
        game.client.pressKey(GLFW.GLFW_KEY_I);
        game.client.tick();
        // Inside the screen opened by I, this is the first toggle, which flips SHOW_OWN_TITLE from
        // the saved false to true.
        game.client.click(360, 15);
        assertEquals(List.of("SHOW_OWN_TITLE changed to: true"), logged);
    }
}
