// Stand-in for the game's client (not rebuilt here): one local player connected to the server of
// this process, a window of a given size in GUI pixels, input passed to the open screen, and
// frames drawn into a GuiGraphics that keeps what they show.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private ClientPacketListener connection;
    private int width = 427;
    private int height = 240;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Joins the server as the player with this id; the server then posts the player's login. */
    public ServerPlayer connect(MinecraftServer server, UUID id) {
        level = new ClientLevel();
        player = new LocalPlayer(id, level);
        ServerPlayer serverPlayer = new ServerPlayer(server, id);
        connection = new ClientPacketListener(serverPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return serverPlayer;
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection.serverPlayer().server.getPlayerList().remove(connection.serverPlayer());
        screen = null;
        connection = null;
        player = null;
        level = null;
    }

    /** The window's size in GUI pixels; an open screen is laid out again. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(this, width, height);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key goes to the open screen, or else to the key mappings. */
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.click(key);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    public void click(double x, double y) {
        screen.mouseClicked(x, y, 0);
    }

    public void scroll(double x, double y, double amount) {
        screen.mouseScrolled(x, y, 0, amount);
    }

    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** The name-tag pass over every player in view; gives the text drawn in the world for each. */
    public Map<UUID, List<String>> renderNameTags() {
        Map<UUID, List<String>> shown = new LinkedHashMap<>();
        for (ServerPlayer other : connection.serverPlayer().server.getPlayerList().getPlayers()) {
            Player entity = other.getUUID().equals(player.getUUID()) ? player : new Player(other.getUUID(), level);
            font.drawnInWorld.clear();
            NeoForge.EVENT_BUS.post(new RenderNameTagEvent(entity, new PoseStack(), new MultiBufferSource() {
            }, 0xF000F0));
            shown.put(entity.getUUID(), font.drawnInWorld.stream().map(d -> d.text()).toList());
        }
        return shown;
    }
}
