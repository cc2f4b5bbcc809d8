/*
 * Tracks which configured achievement rewards a player has claimed, as a map from mod id to a list
 * of achievement paths held in the player's CLAIMED_REWARDS attachment. The static helpers read
 * and replace that attachment. The nested data class does the lookups and the duplicate-free adds,
 * and its codec saves and restores it.
 */
package talvevio.legendarytitles.data;

import com.mojang.serialization.Codec;

import talvevio.legendarytitles.LegendaryTitles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * The rewards a player has claimed, kept in the player's CLAIMED_REWARDS attachment, which is saved
 * with the player.
 */
public class ClaimedRewardsCapability {

    /**
     * Claimed achievement paths, grouped by mod id.
     */
    public static class ClaimedRewardsData {
        /**
         * Encodes as a map of mod id to a string list; decoding goes through the constructor,
         * which copies each list into a new ArrayList so claim can append to lists that came from
         * decoding.
         */
        public static final Codec<ClaimedRewardsData> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf())
                .xmap(ClaimedRewardsData::new, ClaimedRewardsData::getAllClaimed);

        private final Map<String, List<String>> claimed = new HashMap<>();

        public ClaimedRewardsData(Map<String, List<String>> claimed) {
            claimed.forEach((modId, paths) -> this.claimed.put(modId, new ArrayList<>(paths)));
        }

        public void claim(String modId, String path) {
            List<String> paths = claimed.computeIfAbsent(modId, k -> new ArrayList<>());
            // A path already present is not added again, so a repeated claim leaves the list
            // unchanged and the list keeps first-claim order.
            if (!paths.contains(path)) paths.add(path);
        }

        public boolean isClaimed(String modId, String path) {
            return claimed.getOrDefault(modId, List.of()).contains(path);
        }

        public Map<String, List<String>> getAllClaimed() {
            return claimed;
        }
    }

    public static ClaimedRewardsData get(Player player) {
        return player.getData(LegendaryTitles.CLAIMED_REWARDS);
    }

    public static void set(Player player, ClaimedRewardsData data) {
        player.setData(LegendaryTitles.CLAIMED_REWARDS, data);
    }

    public static boolean isClaimed(Player player, String modId, String path) {
        return get(player).isClaimed(modId, path);
    }
}
