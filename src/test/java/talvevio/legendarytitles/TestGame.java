package talvevio.legendarytitles;

import example.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;

/**
 * Boots the example on a clean game folder (the tests' working directory, under target/) and reads
 * what players were sent and what frames show.
 */
public final class TestGame {

    public static void clean() throws IOException {
        for (String dir : new String[] { "config", "saves", "world" }) {
            if (!Files.exists(Path.of(dir))) continue;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
    }

    public static Example boot(Dist dist) throws Exception {
        clean();
        return new Example(dist);
    }

    /** Payloads of this type that the player (whose client is not in this process) was sent. */
    public static <T> List<T> received(ServerPlayer player, Class<T> type) {
        return player.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static List<String> messages(ServerPlayer player) {
        return player.messages.stream().map(m -> m.getString()).toList();
    }

    /** Text, items and tooltips the frame drew, as "kind text". */
    public static List<String> shown(GuiGraphics frame) {
        return frame.drawn.stream().filter(d -> !d.kind().equals("fill")).map(d -> d.kind() + " " + d.text()).toList();
    }
}
