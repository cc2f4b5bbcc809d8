package talvevio.legendarytitles.client;

import talvevio.legendarytitles.config.ConfigManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/**
 * Client-side cache for player titles and achievement data received from server
 */
public class ClientTitleCache {
    
    // Player title data
    public record PlayerTitle(String modId, String path, String displayName, boolean visibleToOthers) {
        /**
         * Used as the not-found value, so getPlayerTitle never returns null.
         */
        public static final PlayerTitle EMPTY = new PlayerTitle("", "", "", false);
        
        /**
         * A title with any blank part counts as empty and is not rendered.
         */
        public boolean isEmpty() {
            return modId.isEmpty() || path.isEmpty() || displayName.isEmpty();
        }
        
        @Override
        public String toString() {
            return "PlayerTitle[modId=" + modId + ", path=" + path + ", display='" + displayName + "', visibleToOthers=" + visibleToOthers + "]";
        }
    }
    
    // Cache of player titles
    private static final Map<UUID, PlayerTitle> playerTitles = new HashMap<>();
    
    // Cache of my completed advancements and claimed rewards
    private static Set<String> completedAdvancements = new HashSet<>();
    private static Set<String> claimedRewards = new HashSet<>();
    
    // Server configs received
    private static Map<String, ConfigManager.ModAchievementsConfig> serverConfigs = new HashMap<>();
    
    /**
     * Set title for a player (including self)
     */
    public static void setPlayerTitle(UUID playerId, String modId, String path, String displayName, boolean visibleToOthers) {
        // Null check for playerId
        if (playerId == null) {
            return;
        }
        
        // A missing mod id or path clears the stored title; displayName is not checked here, so an
        // empty name is stored but reported by isEmpty.
        if (modId == null || modId.isEmpty() || path == null || path.isEmpty()) {
            playerTitles.remove(playerId);
            return;
        }
        
        playerTitles.put(playerId, new PlayerTitle(modId, path, displayName, visibleToOthers));
    }
    
    /**
     * Get title for a player
     */
    public static PlayerTitle getPlayerTitle(UUID playerId) {
        return playerTitles.getOrDefault(playerId, PlayerTitle.EMPTY);
    }
    
    /**
     * Get my title
     */
    public static PlayerTitle getMyTitle() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return PlayerTitle.EMPTY;
        return getPlayerTitle(mc.player.getUUID());
    }
    
    /**
     * Set my title
     */
    public static void setMyTitle(String modId, String path, String displayName) {
        Minecraft mc = Minecraft.getInstance();
        
        if (mc.player == null) {
            return;
        }
        
        UUID playerId = mc.player.getUUID();
        
        // Visibility comes from the local config at the time of the call; a later config change
        // does not update the stored title.
        setPlayerTitle(playerId, modId, path, displayName, 
                      ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get());
    }
    
    /**
     * Check if a player is showing their title to others
     */
    public static boolean isShowingTitleToOthers(UUID playerId) {
        // Unlike getPlayerTitle, a player with no entry counts as not visible.
        PlayerTitle title = playerTitles.get(playerId);
        return title != null && title.visibleToOthers();
    }
    
    /**
     * Set completed advancements
     */
    public static void setCompletedAdvancements(Set<String> completed) {
        // Copies the set, so later changes to the caller's set do not reach the cache.
        completedAdvancements = new HashSet<>(completed);
    }
    
    /**
     * Set claimed rewards
     */
    public static void setClaimedRewards(Set<String> claimed) {
        claimedRewards = new HashSet<>(claimed);
    }
    
    /**
     * Check if advancement is completed
     */
    public static boolean isCompleted(String modId, String path) {
        // Keys have the form "modId:path", for example "minecraft:story/mine_stone".
        return completedAdvancements.contains(modId + ":" + path);
    }
    
    /**
     * Check if reward is claimed
     */
    public static boolean isClaimed(String modId, String path) {
        return claimedRewards.contains(modId + ":" + path);
    }
    
    /**
     * Mark reward as claimed
     */
    public static void markClaimed(String modId, String path) {
        // Changes only the local view.
        claimedRewards.add(modId + ":" + path);
    }
    
    /**
     * Receive config from server
     */
    public static void receiveConfig(String modId, ConfigManager.ModAchievementsConfig config) {
        // Client-side: skip if this mod isn't installed on the client
        if (!isModLoaded(modId)) {
            // A skipped config leaves any earlier entry for the same mod id in place, since
            // nothing is removed.
            return;
        }
        
        // Client-side: respect the enabled flag
        // If disabled, don't store the config
        if (!config.enabled) {
            return;
        }
        
        serverConfigs.put(modId, config);
    }
    
    /**
     * Check if a mod is actually loaded on the client
     * "minecraft" always counts as loaded
     */
    private static boolean isModLoaded(String modId) {
        if ("minecraft".equals(modId)) return true;
        return ModList.get().isLoaded(modId);
    }
    
    /**
     * Get all received configs
     */
    public static Map<String, ConfigManager.ModAchievementsConfig> getConfigs() {
        // Returns the live map, so clear() also empties what callers hold.
        return serverConfigs;
    }
    
    /**
     * Get config for specific mod
     */
    public static ConfigManager.ModAchievementsConfig getConfig(String modId) {
        return serverConfigs.get(modId);
    }
    
    /**
     * Get display name for an advancement
     */
    public static String getDisplayName(String modId, String path) {
        ConfigManager.ModAchievementsConfig config = serverConfigs.get(modId);
        if (config != null && config.achievements != null) {
            ConfigManager.AchievementEntry entry = config.achievements.get(path);
            // Falls back to "Title" when the mod has no config, no achievement map, or no entry
            // for the path.
            return entry != null ? entry.display_name : "Title";
        }
        return "Title";
    }
    
    /**
     * Clear all cached data
     */
    public static void clear() {
        playerTitles.clear();
        completedAdvancements.clear();
        claimedRewards.clear();
        serverConfigs.clear();
    }
}
