/*
 * Drives the titles screen as a client player would, with ordered tests sharing one game. Before
 * each test the screen is opened fresh by pressing I. A rendered frame reads as "text", "item" and
 * "tooltip" strings, and clicks, scrolls and typing go to coordinates from the layout above. The
 * player has two story advancements done and one of four balanced diet criteria, which the
 * progress, lock and reward checks rely on.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvevio.legendarytitles.TestGame.shown;

import com.google.gson.JsonParser;

import example.Example;

import talvevio.legendarytitles.client.ClientAdvancementProgressCache;
import talvevio.legendarytitles.client.ClientConfig;
import talvevio.legendarytitles.client.ClientTitleCache;
import talvevio.legendarytitles.client.screen.LegendaryTitlesScreen;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.data.WorldTitleData;
import talvevio.legendarytitles.network.EquipTitlePacket;
import talvevio.legendarytitles.network.SyncConfigPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

/**
 * The client's jobs as a player meets them, in a 427x240 GUI window: the panel's corner is at
 * (13, 10), mod rows at x 18-118 from y 30 on a 24 px stride, achievement rows at x 131 from y 60
 * on a 53 px stride with USE at (347-402, row+6) and GET at (347-402, row+28), the toggles at
 * x 328-408, y 11, 27 and 43.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreenTest {

    static Example game;
    static Minecraft mc;
    static ServerPlayer alice;

    @BeforeAll
    static void boot() throws Exception {
        TestGame.clean();
        Files.createDirectories(ConfigManager.CONFIG_DIR);
        // Eight empty mod configs plus minecraft overflow the mod list, so scrolling it down hides
        // Extra 0 and brings Extra 7 into view.
        for (int i = 0; i < 8; i++) {
            Files.writeString(ConfigManager.CONFIG_DIR.resolve("zz" + i + ".json"), "{\"mod_name\": \"Extra " + i + "\", \"achievements\": {}}");
        }
        game = new Example(Dist.CLIENT);
        mc = game.client;
        alice = game.join("Alice");
        game.award(alice, "story/mine_stone");
        game.award(alice, "story/smelt_iron");
        // One criterion of four leaves the advancement unfinished, giving the 1/4 progress text
        // and the Locked tooltip line.
        alice.getAdvancements().award(game.server.getAdvancements().get(ResourceLocation.parse("husbandry/balanced_diet")), "apple");
    }

    @BeforeEach
    void openScreen() {
        mc.setScreen(null);
        mc.pressKey(GLFW.GLFW_KEY_I);
        mc.tick();
    }

    static List<String> frame(int mouseX, int mouseY) {
        return shown(mc.renderFrame(mouseX, mouseY));
    }

    @Test
    @Order(2)
    void pressingIOpensTheScreenOnlyWhenNoOtherIsOpen() {
        assertInstanceOf(LegendaryTitlesScreen.class, mc.screen);
        // Opening the screen asks the server for the player's data again.
        ClientTitleCache.setCompletedAdvancements(Set.of());
        mc.setScreen(new LegendaryTitlesScreen());
        assertTrue(ClientTitleCache.isCompleted("minecraft", "story/mine_stone"));

        Screen other = new Screen(Component.literal("Other")) {
        };
        mc.setScreen(other);
        mc.pressKey(GLFW.GLFW_KEY_I);
        mc.tick();
        assertSame(other, mc.screen);
    }

    @Test
    @Order(3)
    void receivedConfigsDataCountsAndTitlesLandInTheCaches() {
        assertNotNull(ClientTitleCache.getConfig("minecraft"));
        // zz0 is a config on the server, yet the client cache holds none, because the client drops
        // configs for mods it does not have loaded.
        assertNull(ClientTitleCache.getConfig("zz0"));
        assertTrue(ClientTitleCache.isCompleted("minecraft", "story/smelt_iron"));
        assertEquals("1/4", ClientAdvancementProgressCache.getProgressText("minecraft:husbandry/balanced_diet"));

        var disabled = new ConfigManager.ModAchievementsConfig();
        disabled.enabled = false;
        // The mod id is loaded on the client, so this config is dropped only for its enabled flag
        // being false.
        PacketDistributor.sendToPlayer(alice, SyncConfigPacket.fromConfigs(Map.of("legendarytitles", disabled)));
        assertNull(ClientTitleCache.getConfig("legendarytitles"));

        // A remote player equips a title through the server, and the local client's cache must
        // learn its display name from the broadcast.
        ServerPlayer bob = game.joinRemote("Bob");
        game.award(bob, "story/smelt_iron");
        PayloadRegistrar.toServer(bob, new EquipTitlePacket("minecraft", "story/smelt_iron", true));
        assertEquals("Iron Forger", ClientTitleCache.getPlayerTitle(bob.getUUID()).displayName());
    }

    @Test
    @Order(1)
    void theScreenListsModsAndAchievementsAndScrolls() {
        // Runs first, on the default view: the minecraft mod with its two completed entries, their
        // rewards and both buttons, while the unfinished Tool Smith is not listed.
        List<String> first = frame(0, 0);
        assertTrue(first.containsAll(List.of("text Minecraft", "text Extra 0", "text 2 completed", "text Stone Breaker", "text Iron Forger",
                "text +2 Max Health", "item minecraft:bread", "text USE", "text GET")), first::toString);
        assertFalse(first.contains("text Tool Smith"));

        // Mod rows start at y 30 and are 24 px apart, so y 60 falls in the second row, Extra 0,
        // which has no achievements, and y 40 in the first, Minecraft.
        mc.click(50, 60);
        List<String> extra = frame(0, 0);
        assertTrue(extra.contains("text 0 completed") && !extra.contains("text Stone Breaker"), extra::toString);
        mc.click(50, 40);

        // The control at (20, 17) switches to listing every entry, finished or not, with the 2/7
        // count and a LOCK button on unfinished ones; it is clicked again at the end so later
        // tests see the default view.
        mc.click(20, 17);
        List<String> all = frame(0, 0);
        assertTrue(all.containsAll(List.of("text 2/7 completed", "text Tool Smith", "text LOCK")), all::toString);

        // Ten notches down reach the end and go no further, so one notch up moves back a single
        // row.
        for (int i = 0; i < 10; i++) mc.scroll(200, 100, -1);
        mc.scroll(200, 100, 1);
        // Rows 4-6 of seven: the icon of the third is at (136-152, 176-192).
        List<String> scrolled = frame(140, 180);
        assertTrue(scrolled.containsAll(List.of("text Diamond Seeker", "text Nether Walker", "text Gourmet")), scrolled::toString);
        // The tooltip lines are title, wrapped description, criteria progress, a blank line and
        // the lock state.
        assertTrue(scrolled.contains("tooltip A Balanced Diet\nEat everything that is\nedible\n1/4\n\nLocked"), scrolled::toString);

        for (int i = 0; i < 10; i++) mc.scroll(50, 100, -1);
        List<String> mods = frame(0, 0);
        assertFalse(mods.contains("text Extra 0"));
        assertTrue(mods.containsAll(List.of("text Extra 1", "text Extra 7")), mods::toString);
        mc.click(20, 17);
    }

    @Test
    @Order(4)
    void useEquipsTheTitleAndGetClaimsTheReward() {
        // USE is at row + 6 and the first row is at y 60, so y 75 hits USE for Stone Breaker and
        // equips it.
        mc.click(370, 75);
        assertTrue(frame(0, 0).contains("text ON"));
        assertEquals("story/mine_stone", WorldTitleData.get(game.server).getPlayerTitleEntry(alice.getUUID()).achievementId());

        // GET is at row + 28, from y 88; the claim puts eight bread in the first slot, and the row
        // then reads OK while the second row still shows GET.
        mc.click(370, 95);
        assertTrue(ClaimedRewardsCapability.isClaimed(alice, "minecraft", "story/mine_stone"));
        assertEquals(8, alice.getInventory().items[0].getCount());
        List<String> after = frame(0, 0);
        assertTrue(after.contains("text OK") && after.contains("text GET"), after::toString);
    }

    @Test
    @Order(5)
    void togglesFlipTheirLabelsAreSavedAndVisibilityIsSent() throws Exception {
        // The title is equipped again so the visibility toggle has a stored entry to change, since
        // setTitleVisibility ignores a player with no title.
        game.award(alice, "story/mine_stone");
        PayloadRegistrar.toServer(alice, new EquipTitlePacket("minecraft", "story/mine_stone", true));
        // These hit the own, others and visibility toggles, whose rows start at y 11, 27 and 43.
        mc.click(360, 15);
        mc.click(360, 30);
        mc.click(360, 47);
        assertTrue(frame(0, 0).containsAll(List.of("text Own: OFF", "text Others: OFF", "text Visible: OFF")));
        String saved = Files.readString(Path.of("config", "legendarytitles-client.toml"));
        assertTrue(saved.contains("showOwnTitle = false") && saved.contains("showOtherTitles = false")
                && saved.contains("showMyTitleToOthers = false"), saved);
        assertFalse(WorldTitleData.get(game.server).getPlayerTitleEntry(alice.getUUID()).visibleToOthers());

        mc.click(360, 15);
        mc.click(360, 30);
        mc.click(360, 47);
        assertTrue(ClientConfig.SHOW_OWN_TITLE.get() && ClientConfig.SHOW_OTHER_TITLES.get() && ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get());
    }

    @Test
    @Order(6)
    void anOperatorInCreativeRenamesATitle() throws Exception {
        // The pencil appears only with both permission level 2 and creative mode; each alone is
        // checked to show nothing.
        mc.player.permissionLevel = 2;
        assertFalse(frame(0, 0).contains("text ✎"));
        mc.player.permissionLevel = 0;
        mc.player.creative = true;
        assertFalse(frame(0, 0).contains("text ✎"));
        mc.player.permissionLevel = 2;
        try {
            assertTrue(frame(0, 0).contains("text ✎"));

            // Escape and a click outside cancel, a blank name is dropped: the name stays.
            mc.click(165, 70);
            assertTrue(frame(0, 0).contains("text Stone Breaker"));
            mc.type("X");
            mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
            assertInstanceOf(LegendaryTitlesScreen.class, mc.screen);
            mc.click(165, 70);
            mc.type("Y");
            mc.click(10, 230);
            mc.click(165, 70);
            for (int i = 0; i < 20; i++) mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
            mc.type("   ");
            mc.pressKey(GLFW.GLFW_KEY_ENTER);
            assertTrue(frame(0, 0).contains("text Stone Breaker"));

            mc.click(165, 70);
            for (int i = 0; i < 20; i++) mc.pressKey(GLFW.GLFW_KEY_BACKSPACE);
            mc.type("Rock Crusher");
            mc.pressKey(GLFW.GLFW_KEY_ENTER);
            assertTrue(frame(0, 0).contains("text Rock Crusher"));

            // y 123 lies in the second row (60 + 53 = 113 on); typing appends to the name, and a
            // click at x 300 inside the panel commits, unlike the click outside at (10, 230).
            mc.click(165, 123);
            mc.type(" II");
            mc.click(300, 123);
            assertTrue(frame(0, 0).contains("text Iron Forger II"));

            // The renames reach minecraft.json: display_name changes, original_name stays Stone
            // Age, and the file still has all seven entries.
            var file = JsonParser.parseString(Files.readString(ConfigManager.CONFIG_DIR.resolve("minecraft.json"))).getAsJsonObject();
            var achievements = file.getAsJsonObject("achievements");
            assertEquals("Rock Crusher", achievements.getAsJsonObject("story/mine_stone").get("display_name").getAsString());
            assertEquals("Stone Age", achievements.getAsJsonObject("story/mine_stone").get("original_name").getAsString());
            assertEquals("Iron Forger II", achievements.getAsJsonObject("story/smelt_iron").get("display_name").getAsString());
            assertEquals(7, achievements.size());
        } finally {
            mc.player.creative = false;
        }
    }
}
