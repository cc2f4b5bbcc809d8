/*
 * Runs the server side on a dedicated server where each joined player is remote, so whatever the
 * server sends is recorded on the ServerPlayer and read back through received and messages.
 * Helpers send claim and equip packets as a client would, read attribute values and find inventory
 * stacks. The tests cover what a joining player is sent, which awards trigger a resync, claiming
 * one or all rewards, refused claims, item components and drops, title equipping and its
 * broadcast, visibility and data requests. Tests that change the shared minecraft config restore
 * it in finally.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvevio.legendarytitles.TestGame.messages;
import static talvevio.legendarytitles.TestGame.received;

import example.Example;

import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.data.WorldTitleData;
import talvevio.legendarytitles.events.AdvancementEventHandler;
import talvevio.legendarytitles.network.ClaimRewardPacket;
import talvevio.legendarytitles.network.EquipTitlePacket;
import talvevio.legendarytitles.network.RequestPlayerDataPacket;
import talvevio.legendarytitles.network.SyncAdvancementProgressPacket;
import talvevio.legendarytitles.network.SyncConfigPacket;
import talvevio.legendarytitles.network.SyncEquippedTitlePacket;
import talvevio.legendarytitles.network.SyncPlayerDataPacket;
import talvevio.legendarytitles.network.UpdateTitleVisibilityPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's jobs on a dedicated server, where every player's client is remote and what it is
 * sent stays on its ServerPlayer.
 */
class ServerJobsTest {

    static Example game;

    @BeforeAll
    static void boot() throws Exception {
        game = TestGame.boot(Dist.DEDICATED_SERVER);
    }

    static double attribute(ServerPlayer player, String id) {
        // Reads the attribute's value with modifiers applied, so a +2 max health reward on the
        // base 20 reads 22.
        return player.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id)).get()).getValue();
    }

    static ItemStack stack(ServerPlayer player, String item) {
        // Returns the first stack of the item and throws when there is none, so a missing reward
        // fails the test.
        return Arrays.stream(player.getInventory().items).filter(Objects::nonNull)
                .filter(s -> s.getItem() == BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))).findFirst().orElseThrow();
    }

    static void claim(ServerPlayer player, String path) {
        PayloadRegistrar.toServer(player, new ClaimRewardPacket("minecraft", path));
    }

    static void equip(ServerPlayer player, String path) {
        PayloadRegistrar.toServer(player, new EquipTitlePacket("minecraft", path, true));
    }

    static List<SyncEquippedTitlePacket> titlesOf(ServerPlayer receiver, ServerPlayer owner) {
        // Keeps only the title packets about the given owner from all those the receiver got.
        return received(receiver, SyncEquippedTitlePacket.class).stream().filter(p -> p.playerId().equals(owner.getUUID())).toList();
    }

    @Test
    void dedicatedServerLoadsWithoutTheClientConfig() {
        assertTrue(ConfigManager.hasConfig("minecraft"));
        assertEquals(8, PayloadRegistrar.REGISTERED.size());
        // On a dedicated server the client TOML is not created, while server configs and payloads
        // still load.
        assertFalse(Files.exists(Path.of("config", "legendarytitles-client.toml")));
    }

    @Test
    void joiningPlayerIsSentConfigsDataCountsAndTitles() {
        ServerPlayer bob = game.joinRemote("Bob");
        game.award(bob, "story/mine_stone");
        equip(bob, "story/mine_stone");
        ServerPlayer carol = game.joinRemote("Carol");
        // This title is stored directly, skipping the equip check, for an advancement its owner
        // has not earned.
        WorldTitleData.get(game.server).setPlayerTitle(carol.getUUID(), "minecraft", "story/mine_diamond", true);

        ServerPlayer alice = game.joinRemote("Alice");

        // One data packet is sent on join, and the counts packet gives totals and completed counts
        // per advancement id, here 0 of 4 for balanced diet.
        assertTrue(received(alice, SyncConfigPacket.class).get(0).getCompressedConfigs().containsKey("minecraft"));
        assertEquals(1, received(alice, SyncPlayerDataPacket.class).size());
        SyncAdvancementProgressPacket counts = received(alice, SyncAdvancementProgressPacket.class).get(0);
        assertEquals(4, counts.total().get("minecraft:husbandry/balanced_diet"));
        assertEquals(0, counts.completed().get("minecraft:husbandry/balanced_diet"));
        assertEquals("Stone Breaker", titlesOf(alice, bob).get(0).displayName());
        // Carol's stored title is pruned: its advancement is not done.
        assertTrue(titlesOf(alice, carol).isEmpty());
        assertTrue(WorldTitleData.get(game.server).getPlayerTitleEntry(carol.getUUID()).isEmpty());

        // Bob joins again: his saved title goes to the others.
        game.server.getPlayerList().remove(bob);
        game.joinRemote("Bob");
        // The rejoin sends the saved title again, so the newest player now holds two title packets
        // about the rejoined one.
        assertEquals(2, titlesOf(alice, bob).size());
    }

    @Test
    void earningAConfiguredShownAdvancementResyncsThePlayer() {
        ServerPlayer erin = game.joinRemote("Erin");
        // Packets from the join are cleared so only those caused by the awards below are counted.
        erin.received.clear();
        // None of these four awards completes an advancement listed in the minecraft config, so
        // nothing is sent.
        game.award(erin, "story/root");
        game.award(erin, "recipes/misc/charcoal");
        game.award(erin, "story/form_obsidian");
        erin.getAdvancements().award(game.server.getAdvancements().get(ResourceLocation.parse("husbandry/balanced_diet")), "apple");
        assertTrue(erin.received.isEmpty());

        game.award(erin, "story/mine_stone");
        assertTrue(received(erin, SyncPlayerDataPacket.class).get(0).completedAdvancements().contains("minecraft:story/mine_stone"));
    }

    @Test
    void claimingARewardAppliesItOnceAndRecordsIt() {
        ServerPlayer frank = game.joinRemote("Frank");
        game.award(frank, "story/mine_stone");
        frank.received.clear();

        // The mine_stone reward gives +2 max health and eight bread, and the claim sends a chat
        // message and a fresh data packet with the claim in it.
        claim(frank, "story/mine_stone");
        assertEquals(22.0, attribute(frank, "generic.max_health"));
        assertEquals(8, stack(frank, "bread").getCount());
        assertTrue(ClaimedRewardsCapability.isClaimed(frank, "minecraft", "story/mine_stone"));
        assertEquals(List.of("Reward claimed: Stone Breaker"), messages(frank));
        assertTrue(received(frank, SyncPlayerDataPacket.class).get(0).claimedRewards().contains("minecraft:story/mine_stone"));

        frank.received.clear();
        // A second claim of the same entry adds no items, sends no message and no packet.
        claim(frank, "story/mine_stone");
        assertEquals(8, stack(frank, "bread").getCount());
        assertEquals(1, messages(frank).size());
        assertTrue(frank.received.isEmpty());
    }

    @Test
    void claimsThatMayNotBeMadeChangeNothing() {
        ServerPlayer gus = game.joinRemote("Gus");
        game.award(gus, "story/mine_stone");
        // achievements is the live map of the loaded config, so these edits take effect at once
        // and are undone in finally.
        var achievements = ConfigManager.getConfig("minecraft").achievements;
        achievements.put("story/gone", achievements.get("story/mine_stone"));
        achievements.get("story/mine_stone").enabled = false;
        try {
            // Each returns false: an unknown mod id, the disabled entry, a path with no matching
            // advancement that shares that entry, and an enabled entry the player has not earned.
            assertFalse(AdvancementEventHandler.claimReward(gus, "nomod", "story/mine_stone"));
            assertFalse(AdvancementEventHandler.claimReward(gus, "minecraft", "story/mine_stone"));
            assertFalse(AdvancementEventHandler.claimReward(gus, "minecraft", "story/gone"));
            assertFalse(AdvancementEventHandler.claimReward(gus, "minecraft", "story/smelt_iron"));
        } finally {
            achievements.remove("story/gone");
            achievements.get("story/mine_stone").enabled = true;
        }
        // Nothing was recorded, max health stays at the base 20 and no message was sent.
        assertTrue(ClaimedRewardsCapability.get(gus).getAllClaimed().isEmpty());
        assertEquals(20.0, attribute(gus, "generic.max_health"));
        assertTrue(messages(gus).isEmpty());
    }

    @Test
    void itemRewardsCarryTheirComponentsAndWhatDoesNotFitIsDropped() {
        ServerPlayer hank = game.joinRemote("Hank");
        // Rewards here carry data components: a Mending book, an enchanted diamond pickaxe with +2
        // armor, fire resistance potions, and iron and cobblestone stacks.
        for (String path : List.of("story/smelt_iron", "story/mine_diamond", "story/enter_the_nether", "story/upgrade_tools")) {
            game.award(hank, path);
        }
        var enchantments = BuiltInRegistries.ENCHANTMENT;
        claim(hank, "story/smelt_iron");
        assertEquals(1, stack(hank, "enchanted_book").get(DataComponents.STORED_ENCHANTMENTS)
                .getLevel(enchantments.getHolder(ResourceLocation.parse("mending")).get()));
        claim(hank, "story/mine_diamond");
        var tool = stack(hank, "diamond_pickaxe").get(DataComponents.ENCHANTMENTS);
        assertEquals(3, tool.getLevel(enchantments.getHolder(ResourceLocation.parse("efficiency")).get()));
        assertEquals(2, tool.getLevel(enchantments.getHolder(ResourceLocation.parse("unbreaking")).get()));
        assertEquals(2.0, attribute(hank, "generic.armor"));
        claim(hank, "story/enter_the_nether");
        assertEquals(BuiltInRegistries.POTION.getHolder(ResourceLocation.parse("fire_resistance")).get(),
                stack(hank, "potion").get(DataComponents.POTION_CONTENTS).potion());
        assertEquals(2, hank.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse("potion"))));

        // Fills the inventory with full stone stacks until add fails, leaving no room for the next
        // reward.
        while (hank.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("stone")), 64))) {
        }
        claim(hank, "story/upgrade_tools");
        // Items that do not fit are dropped at the player with a message, and the claim is still
        // recorded.
        assertEquals(List.of("16 minecraft:iron_ingot", "64 minecraft:cobblestone"), hank.dropped.stream().map(ItemStack::toString).toList());
        assertTrue(messages(hank).contains("Some items dropped on ground"));
        assertTrue(ClaimedRewardsCapability.isClaimed(hank, "minecraft", "story/upgrade_tools"));
    }

    @Test
    void entriesWithTheSameTitleShareOneModifier() {
        ServerPlayer ida = game.joinRemote("Ida");
        game.award(ida, "story/mine_stone");
        game.award(ida, "husbandry/balanced_diet");
        var diet = ConfigManager.getConfig("minecraft").achievements.get("husbandry/balanced_diet");
        // The two claims are made while both entries carry the same title, which is what makes
        // them share one modifier; the name is put back in finally because the config map is
        // shared by all tests.
        diet.display_name = "Stone Breaker";
        try {
            claim(ida, "story/mine_stone");
            claim(ida, "husbandry/balanced_diet");
        } finally {
            diet.display_name = "Gourmet";
        }
        assertEquals(24.0, attribute(ida, "generic.max_health"));
    }

    @Test
    void claimingAllClaimsOnlyEligibleEntriesOnce() {
        ServerPlayer ivy = game.joinRemote("Ivy");
        var achievements = ConfigManager.getConfig("minecraft").achievements;
        // story/root gets the same entry object as sleep_in_bed, and upgrade_tools is disabled;
        // claim-all must add only mine_stone and sleep_in_bed, in that order, after the earlier
        // smelt_iron.
        achievements.put("story/root", achievements.get("adventure/sleep_in_bed"));
        achievements.get("story/upgrade_tools").enabled = false;
        try {
            for (String path : List.of("story/mine_stone", "adventure/sleep_in_bed", "story/root", "story/smelt_iron", "story/upgrade_tools")) {
                game.award(ivy, path);
            }
            claim(ivy, "story/smelt_iron");
            ivy.received.clear();
            claim(ivy, "__ALL__");
            assertEquals(List.of("story/smelt_iron", "story/mine_stone", "adventure/sleep_in_bed"),
                    ClaimedRewardsCapability.get(ivy).getAllClaimed().get("minecraft"));
            // The message counts only the two new claims, and max health 22 shows that
            // mine_stone's +2 is the only max health bonus among them.
            assertEquals("Claimed 2 rewards", messages(ivy).get(messages(ivy).size() - 1));
            assertEquals(22.0, attribute(ivy, "generic.max_health"));
            assertFalse(received(ivy, SyncPlayerDataPacket.class).isEmpty());

            ivy.received.clear();
            int shown = messages(ivy).size();
            // With nothing left to claim, claim-all sends no packet and no message.
            claim(ivy, "__ALL__");
            assertTrue(ivy.received.isEmpty());
            assertEquals(shown, messages(ivy).size());
        } finally {
            achievements.remove("story/root");
            achievements.get("story/upgrade_tools").enabled = true;
        }
    }

    @Test
    void equippingAFinishedTitleStoresItAndSendsItToEveryone() {
        ServerPlayer jack = game.joinRemote("Jack");
        ServerPlayer kim = game.joinRemote("Kim");
        equip(jack, "story/mine_stone");
        // Both are refused, one because the advancement is not yet earned and one because no such
        // advancement exists, so nothing is stored or broadcast.
        equip(jack, "story/no_such_advancement");
        assertTrue(WorldTitleData.get(game.server).getPlayerTitleEntry(jack.getUUID()).isEmpty());
        assertTrue(titlesOf(kim, jack).isEmpty());

        game.award(jack, "story/mine_stone");
        equip(jack, "story/mine_stone");
        assertEquals(new WorldTitleData.PlayerTitleEntry("minecraft", "story/mine_stone", true),
                WorldTitleData.get(game.server).getPlayerTitleEntry(jack.getUUID()));
        // The broadcast carries the player's UUID, both ids, the display name from the config and
        // the visibility flag.
        assertEquals(new SyncEquippedTitlePacket(jack.getUUID(), "minecraft", "story/mine_stone", "Stone Breaker", true),
                titlesOf(kim, jack).get(0));
    }

    @Test
    void visibilityIsStoredAndResentWithTheServersTitleName() {
        ServerPlayer leo = game.joinRemote("Leo");
        leo.received.clear();
        // With no title equipped, the visibility change is ignored and nothing is sent back.
        PayloadRegistrar.toServer(leo, new UpdateTitleVisibilityPacket(false));
        assertTrue(leo.received.isEmpty());

        game.award(leo, "story/mine_stone");
        equip(leo, "story/mine_stone");
        leo.received.clear();
        PayloadRegistrar.toServer(leo, new UpdateTitleVisibilityPacket(false));
        assertFalse(WorldTitleData.get(game.server).getPlayerTitleEntry(leo.getUUID()).visibleToOthers());
        SyncEquippedTitlePacket resent = titlesOf(leo, leo).get(0);
        // The resent packet takes its display name from the server's config and carries the new
        // visibility.
        assertEquals("Stone Breaker", resent.displayName());
        assertFalse(resent.visibleToOthers());
    }

    @Test
    void requestingDataResendsDataAndCounts() {
        ServerPlayer mia = game.joinRemote("Mia");
        game.award(mia, "story/smelt_iron");
        mia.received.clear();
        // One request brings back both the data packet and the counts packet, with smelt_iron's
        // completed count at 1.
        PayloadRegistrar.toServer(mia, new RequestPlayerDataPacket());
        assertTrue(received(mia, SyncPlayerDataPacket.class).get(0).completedAdvancements().contains("minecraft:story/smelt_iron"));
        assertEquals(1, received(mia, SyncAdvancementProgressPacket.class).get(0).completed().get("minecraft:story/smelt_iron"));
    }
}
