/*
 * On server login, sends the joining player the loaded configs, then their own data and progress,
 * and then swaps equipped titles with the players already online. Equipped titles are read from
 * WorldTitleData by player UUID. Before a title is sent, the code checks that its advancement
 * still exists and that the title holder has completed it; a title that fails either check is
 * removed from world data and not sent. Display names come from the config entry, with "Title" as
 * the fallback.
 */
package talvevio.legendarytitles.events;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.WorldTitleData;
import talvevio.legendarytitles.network.SyncAdvancementProgressPacket;
import talvevio.legendarytitles.network.SyncConfigPacket;
import talvevio.legendarytitles.network.SyncEquippedTitlePacket;
import talvevio.legendarytitles.network.SyncPlayerDataPacket;

import java.util.HashMap;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = LegendaryTitles.MODID)
public class PlayerLoginHandler {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;

        // Send config FIRST
        var configs = ConfigManager.getAllConfigs();
        // When no configs are loaded, no config packet is sent at all.
        if (!configs.isEmpty()) {
            var configPacket = SyncConfigPacket.fromConfigs(configs);
            PacketDistributor.sendToPlayer(player, configPacket);
        }

        // Player data/advancement sync
        sendPlayerData(player);

        // Sync already-equipped titles of other players to this new player
        sendOtherPlayersTitlesToPlayer(player);

        // Broadcast equipped title if present
        broadcastEquippedTitleToOthers(player);
    }

    /**
     * Send titles of other players who have equipped titles to the newly joined player
     */
    private static void sendOtherPlayersTitlesToPlayer(ServerPlayer newPlayer) {
        WorldTitleData worldData = WorldTitleData.get(newPlayer.server);

        // The player list includes the joining player, who is skipped by reference comparison.
        for (var otherPlayer : newPlayer.server.getPlayerList().getPlayers()) {
            if (otherPlayer == newPlayer) continue;

            var entry = worldData.getPlayerTitleEntry(otherPlayer.getUUID());
            if (entry.isEmpty()) continue;

            var holder = newPlayer.server.getAdvancements()
                    .get(ResourceLocation.fromNamespaceAndPath(entry.modId(), entry.achievementId()));
            // The stored title points to an advancement the server no longer has, so it is removed
            // and nothing is sent for that player.
            if (holder == null) {
                // Title no longer exists, clean up
                worldData.removePlayerTitle(otherPlayer.getUUID());
                continue;
            }

            AdvancementProgress progress = otherPlayer.getAdvancements().getOrStartProgress(holder);
            if (!progress.isDone()) {
                // Player no longer has this title, clean up
                worldData.removePlayerTitle(otherPlayer.getUUID());
                continue;
            }

            String displayName = getDisplayName(entry.modId(), entry.achievementId());
            SyncEquippedTitlePacket packet = new SyncEquippedTitlePacket(
                    otherPlayer.getUUID(),
                    entry.modId(),
                    entry.achievementId(),
                    displayName,
                    entry.visibleToOthers()
            );

            PacketDistributor.sendToPlayer(newPlayer, packet);
        }
    }

    /**
     * Sends two packets: the player data packet, then maps from full advancement id to completed
     * and total criteria counts. For example, an advancement with 3 criteria, 2 of which are met,
     * is sent as completed 2 and total 3.
     */
    public static void sendPlayerData(ServerPlayer player) {
        try {
            var packet = SyncPlayerDataPacket.from(player);
            PacketDistributor.sendToPlayer(player, packet);

            // ADDITIONALLY send detailed advancement progress (completed / total) to allow client to show X/Y progress
            var completedMap = new HashMap<String, Integer>();
            var totalMap = new HashMap<String, Integer>();

            // Every advancement on the server is included, including ones with no display info.
            for (var holder : player.server.getAdvancements().getAllAdvancements()) {
                var advancement = holder.value();
                var playerAdvancement = player.getAdvancements().getOrStartProgress(holder);
                int totalCriteria = advancement.criteria().size();
                int completedCriteria = 0;
                // The completed criteria are counted by iterating over them one at a time.
                for (String crit : playerAdvancement.getCompletedCriteria()) {
                    completedCriteria++;
                }

                completedMap.put(holder.id().toString(), completedCriteria);
                totalMap.put(holder.id().toString(), totalCriteria);
            }

            var progressPacket = new SyncAdvancementProgressPacket(completedMap, totalMap);
            PacketDistributor.sendToPlayer(player, progressPacket);
        } catch (Exception e) {
        }
    }

    /**
     * Broadcast to everyone that this player has an equipped title (if present).
     */
    private static void broadcastEquippedTitleToOthers(ServerPlayer player) {
        // The same existence and completion checks used for other players are applied here to the
        // joining player's own title.
        WorldTitleData worldData = WorldTitleData.get(player.server);
        var equipped = worldData.getPlayerTitleEntry(player.getUUID());
        if (equipped.isEmpty()) return;

        var holder = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath(equipped.modId(), equipped.achievementId()));
        if (holder == null) {
            worldData.removePlayerTitle(player.getUUID());
            return;
        }

        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        if (!progress.isDone()) {
            worldData.removePlayerTitle(player.getUUID());
            return;
        }

        String displayName = getDisplayName(equipped.modId(), equipped.achievementId());
        SyncEquippedTitlePacket packet = new SyncEquippedTitlePacket(
                player.getUUID(),
                equipped.modId(),
                equipped.achievementId(),
                displayName,
                equipped.visibleToOthers()
        );
        // The packet goes to every other player; visibleToOthers is not checked here and travels
        // inside the packet instead.
        for (var other : player.server.getPlayerList().getPlayers()) {
            if (other == player) continue;
            PacketDistributor.sendToPlayer(other, packet);
        }
    }

    /**
     * Returns the configured display_name, or "Title" when the config, its achievements map or the
     * entry is missing.
     */
    private static String getDisplayName(String modId, String achievementPath) {
        var config = ConfigManager.getConfig(modId);
        if (config != null && config.achievements != null) {
            var achievement = config.achievements.get(achievementPath);
            return achievement != null ? achievement.display_name : "Title";
        }
        return "Title";
    }
}
