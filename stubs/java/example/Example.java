// The loader's and the game's part, played by the stand-in (neither can be had here): loads the mod
// the way the loader does, starts the server and connects the local client. Its main boots the
// client side, joins one player and prints what that player sees.
package example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public class Example {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    /** Null on a dedicated server. */
    public final Minecraft client;
    private final Path worldDir;
    public MinecraftServer server;

    /** Loads the mod found beside META-INF/neoforge.mods.toml on the class path for this side. */
    public Example(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        URL modsToml = Example.class.getResource("/META-INF/neoforge.mods.toml");
        Config mods;
        try (var reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            mods = TomlFormat.instance().createParser().parse(reader);
        }
        // Only the first mods entry is loaded, whereas the loader loads each mod the file lists.
        String modId = mods.<List<Config>>get("mods").get(0).get("modId");
        ModList.get().addMod(modId);
        container = new ModContainer();

        Class<?> modClass = null;
        for (Class<?> c : scan(Path.of(modsToml.toURI()).getParent().getParent())) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                (listensToModBus(c) ? modBus : NeoForge.EVENT_BUS).register(c);
            }
            if (c.getAnnotation(Mod.class) != null && c.getAnnotation(Mod.class).value().equals(modId)) modClass = c;
        }
        // Only a constructor taking exactly ModContainer then IEventBus is found; the loader also
        // accepts constructors with other such parameters, such as Dist.
        modClass.getConstructor(ModContainer.class, IEventBus.class).newInstance(container, modBus);

        // One RegisterEvent is posted in all, while the game posts one for each registry.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            client = new Minecraft();
            modBus.post(new RegisterKeyMappingsEvent());
        } else {
            client = null;
        }
        worldDir = Path.of(dist == Dist.CLIENT ? "saves/world" : "world");
        server = new MinecraftServer(worldDir);
    }

    private static List<Class<?>> scan(Path root) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            // Names containing $ are dropped, so nested classes are never registered as
            // subscribers, while the loader also scans nested classes.
            List<String> names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class") && !n.contains("$"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.')).sorted().toList();
            ClassLoader loader = Example.class.getClassLoader();
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) classes.add(Class.forName(name, false, loader));
            return classes;
        }
    }

    private static boolean listensToModBus(Class<?> c) {
        return Arrays.stream(c.getMethods()).filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                .map(Method::getParameterTypes).anyMatch(p -> p.length == 1 && IModBusEvent.class.isAssignableFrom(p[0]));
    }

    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The local client joins the server as this player. */
    public ServerPlayer join(String name) {
        return client.connect(server, uuidOf(name));
    }

    /** A player whose client is not in this process joins; what it is sent stays on its ServerPlayer. */
    public ServerPlayer joinRemote(String name) {
        ServerPlayer player = new ServerPlayer(server, uuidOf(name));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Saves and stops the server, then starts it again on the same world. */
    public void restartServer() {
        if (client != null && client.getConnection() != null) client.disconnect();
        server.stop();
        server = new MinecraftServer(worldDir);
    }

    /** Awards every criterion of the advancement to the player. */
    public void award(ServerPlayer player, String advancement) {
        var holder = server.getAdvancements().get(ResourceLocation.parse(advancement));
        holder.value().criteria().keySet().forEach(criterion -> player.getAdvancements().award(holder, criterion));
    }

    public static void main(String[] args) throws Exception {
        Example game = new Example(Dist.CLIENT);
        ServerPlayer player = game.join("Player");
        game.award(player, "story/mine_stone");
        game.award(player, "story/smelt_iron");
        game.client.pressKey(GLFW.GLFW_KEY_I);
        game.client.tick();
        System.out.println("Screen: " + (game.client.screen == null ? "none" : game.client.screen.getTitle().getString()));
        GuiGraphics frame = game.client.renderFrame(0, 0);
        for (GuiGraphics.Drawn d : frame.drawn) {
            if (!d.kind().equals("fill")) System.out.printf("%-7s %4d %4d  %s%n", d.kind(), d.x(), d.y(), d.text());
        }
        game.server.stop();
    }
}
