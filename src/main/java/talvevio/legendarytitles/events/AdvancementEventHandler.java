/*
 * Reacts to advancements on the server and hands out the rewards that per-namespace configs attach
 * to them. When a player earns an advancement that shows a toast and is announced in chat, and
 * whose namespace and path are listed in a loaded config, the handler only resends the player data
 * packet; no reward is given at that point. claimReward and claimAllRewards check that a config
 * entry is enabled, not yet claimed and completed. They then call applyRewards, record the claim
 * through ClaimedRewardsCapability and resync the client. applyRewards adds attribute modifiers
 * and gives item stacks built from the entry's JSON components.
 */
package talvevio.legendarytitles.events;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.network.SyncPlayerDataPacket;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = LegendaryTitles.MODID)
public class AdvancementEventHandler {

    /**
     * Returns true if the advancement should be ignored (no reward).
     * Ignores advancements where:
     * - No display info
     * - show_toast is false
     * - announce_to_chat is false
     */
    private static boolean shouldIgnore(AdvancementHolder holder) {
        // Each check returns as soon as it fails, so an advancement counts only when it has
        // display info, shows a toast and announces in chat.
        if (holder.value().display().isEmpty()) {
            return true; // Ignore - no display info
        }
        DisplayInfo display = holder.value().display().get();
        if (!display.shouldShowToast()) {
            return true; // Ignore - show_toast is false
        }
        if (!display.shouldAnnounceChat()) {
            return true; // Ignore - announce_to_chat is false
        }
        return false;
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        // Only server-side player instances get past here; the client-side level check below is a
        // second guard.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;

        var advancement = event.getAdvancement();
        if (shouldIgnore(advancement)) return;

        var key = advancement.id();

        // The namespace selects the config and the path selects the entry, so an id
        // "minecraft:story/mine_stone" looks up config "minecraft" and key "story/mine_stone".
        var modId = key.getNamespace();
        var path = key.getPath();

        if (!ConfigManager.hasConfig(modId)) return;

        var config = ConfigManager.getConfig(modId);
        if (config.achievements == null) return;

        if (!config.achievements.containsKey(path)) {
            // Achievement not in config - don't send packet
            return;
        }

        // Achievement is in config - sync player data to show updated progress
        var packet = SyncPlayerDataPacket.from(player);
        // This only refreshes the client's view; the reward itself waits until claimReward or
        // claimAllRewards is called.
        PacketDistributor.sendToPlayer(player, packet);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Title/equipped is world-stored; no per-event sync here.
        if (event.getEntity().level().isClientSide()) return;
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Title/equipped is world-stored; no per-event sync here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
    }

    /**
     * Returns false, with no side effects, on the first failed check: no config, no entry, entry
     * disabled, already claimed, unknown advancement or advancement not completed. Unlike
     * claimAllRewards, it does not apply shouldIgnore. Rewards are applied before the claim is
     * recorded.
     */
    public static boolean claimReward(ServerPlayer player, String modid, String achievement) {
        if (!ConfigManager.hasConfig(modid)) return false;
        var config = ConfigManager.getConfig(modid);
        if (config.achievements == null) return false;
        var entry = config.achievements.get(achievement);
        if (entry == null || !entry.enabled) return false;
        if (ClaimedRewardsCapability.isClaimed(player, modid, achievement)) return false;

        // The advancement id is rebuilt from the two arguments, so a config key must equal the
        // advancement's path within that namespace.
        var advancement = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath(modid, achievement));
        if (advancement == null) return false;

        // getOrStartProgress gives a fresh, unfinished progress record when the player has none,
        // so such a player fails the isDone check.
        var playerAdv = player.getAdvancements().getOrStartProgress(advancement);
        if (!playerAdv.isDone()) return false;

        // Rewards
        applyRewards(player, entry);

        // Set claimed
        var data = ClaimedRewardsCapability.get(player);
        // The claim is marked on the fetched data and written back with set before the sync packet
        // below is built.
        data.claim(modid, achievement);
        ClaimedRewardsCapability.set(player, data);

        // Sync
        PacketDistributor.sendToPlayer(player, SyncPlayerDataPacket.from(player));
        player.sendSystemMessage(Component.literal("Reward claimed: " + entry.display_name));
        return true;
    }

    /**
     * Returns how many entries were granted in this call, which is 0 when there is no config or
     * nothing is claimable. Every claim is marked on one data object that is stored once after the
     * loop.
     */
    public static int claimAllRewards(ServerPlayer player, String modid) {
        if (!ConfigManager.hasConfig(modid)) return 0;
        var config = ConfigManager.getConfig(modid);
        if (config.achievements == null) return 0;

        // A lambda cannot reassign a captured local int, so the counter is kept in an
        // AtomicInteger.
        var count = new AtomicInteger(0);
        var data = ClaimedRewardsCapability.get(player);

        // Each entry is handled on its own: a skipped entry does not stop the rest, and rewards
        // are applied entry by entry as the map is iterated.
        config.achievements.forEach((path, entry) -> {
            if (!entry.enabled) return;
            if (data.isClaimed(modid, path)) return;

            var advancement = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath(modid, path));
            if (advancement == null) return;
            if (shouldIgnore(advancement)) return;
            var playerAdv = player.getAdvancements().getOrStartProgress(advancement);
            if (!playerAdv.isDone()) return;

            applyRewards(player, entry);
            data.claim(modid, path);
            count.incrementAndGet();
        });

        // When nothing was claimed, the data is not written back and no message or packet is sent.
        if (count.get() > 0) {
            ClaimedRewardsCapability.set(player, data);
            player.sendSystemMessage(Component.translatable("legendarytitles.reward.claimed_all", count.get()));
            PacketDistributor.sendToPlayer(player, SyncPlayerDataPacket.from(player));
        }
        return count.get();
    }

    /**
     * An entry without a rewards block grants nothing but can still be marked as claimed by the
     * callers.
     */
    private static void applyRewards(ServerPlayer player, ConfigManager.AchievementEntry entry) {
        if (entry.rewards == null) return;

        // Attributes
        if (entry.rewards.attributes != null) {
            entry.rewards.attributes.forEach((attrId, value) -> {
                // Unknown attribute ids, and attributes the player does not have, are skipped
                // silently.
                var attrHolder = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(attrId)).orElse(null);
                if (attrHolder == null) return;
                var attrInstance = player.getAttribute(attrHolder);
                if (attrInstance == null) return;

                // The modifier id comes from display_name, lower-cased with every character not
                // allowed in a path turned into '_', so entries with the same display name share
                // one modifier slot and the last one applied wins.
                var modifierId = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID,
                        entry.display_name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_"));
                // ADD_VALUE adds the configured amount to the attribute's base, so 4.0 on max
                // health raises it by 4.
                var modifier = new AttributeModifier(
                        modifierId,
                        value,
                        AttributeModifier.Operation.ADD_VALUE
                );
                // Removing any modifier with the same id first makes a repeated grant replace the
                // old bonus instead of stacking a second copy.
                attrInstance.removeModifier(modifierId);
                attrInstance.addPermanentModifier(modifier);
            });
        }

        // Items
        if (entry.rewards.items != null) {
            // Records whether any stack failed to fit, so only one message is sent after all items
            // are handled.
            boolean dropped = false;
            var registryAccess = player.server.registryAccess();
            var enchantLookup = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
            var potionLookup = registryAccess.lookupOrThrow(Registries.POTION);

            for (ConfigManager.ItemReward itemReward : entry.rewards.items) {
                // An id that resolves to air, which the item registry returns for a missing key,
                // is skipped.
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemReward.item));
                if (item == Items.AIR) continue;
                var stack = new ItemStack(item, itemReward.count);

                // Only the stored_enchantments, enchantments and potion_contents keys are read;
                // any other component in the JSON is ignored. Enchantments are read from a
                // "levels" object mapping enchantment ids to integer levels.
                if (itemReward.components != null && !itemReward.components.entrySet().isEmpty()) {
                    var comps = itemReward.components;
                    // Stored enchantments (enchanted books)
                    if (comps.has("minecraft:stored_enchantments")) {
                        var se = comps.getAsJsonObject("minecraft:stored_enchantments");
                        var levels = se.getAsJsonObject("levels");
                        var mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                        for (var e : levels.entrySet()) {
                            var enchId = ResourceLocation.parse(e.getKey());
                            int lvl = e.getValue().getAsInt();
                            var enchHolder = enchantLookup.get(ResourceKey.create(Registries.ENCHANTMENT, enchId)).orElse(null);
                            // Enchantment ids not found in the server's registry are dropped
                            // without error.
                            if (enchHolder != null) mutable.set(enchHolder, lvl);
                        }
                        var enchantments = mutable.toImmutable();
                        if (enchantments != ItemEnchantments.EMPTY) {
                            stack.set(DataComponents.STORED_ENCHANTMENTS, enchantments);
                        }
                    }
                    // On-item enchantments
                    if (comps.has("minecraft:enchantments")) {
                        var eo = comps.getAsJsonObject("minecraft:enchantments");
                        var levels = eo.getAsJsonObject("levels");
                        var mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                        for (var e : levels.entrySet()) {
                            var enchId = ResourceLocation.parse(e.getKey());
                            int lvl = e.getValue().getAsInt();
                            var enchHolder = enchantLookup.get(ResourceKey.create(Registries.ENCHANTMENT, enchId)).orElse(null);
                            if (enchHolder != null) mutable.set(enchHolder, lvl);
                        }
                        var enchantments = mutable.toImmutable();
                        if (enchantments != ItemEnchantments.EMPTY) {
                            stack.set(DataComponents.ENCHANTMENTS, enchantments);
                        }
                    }
                    // Potion contents
                    if (comps.has("minecraft:potion_contents")) {
                        var pc = comps.getAsJsonObject("minecraft:potion_contents");
                        // Only the "potion" field is used; other potion_contents fields in the
                        // JSON are not applied.
                        if (pc.has("potion")) {
                            var potionId = ResourceLocation.parse(pc.get("potion").getAsString());
                            var potionHolder = potionLookup.get(ResourceKey.create(Registries.POTION, potionId)).orElse(null);
                            if (potionHolder != null) {
                                var contents = new PotionContents(potionHolder);
                                stack.set(DataComponents.POTION_CONTENTS, contents);
                            }
                        }
                    }
                }

                // Whatever does not fit in the inventory is dropped at the player's position.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                    dropped = true;
                }
            }
            if (dropped) {
                player.sendSystemMessage(Component.literal("Some items dropped on ground"));
            }
        }
    }
}
