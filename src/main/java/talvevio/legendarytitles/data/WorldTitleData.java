/*
 * Keeps each player's equipped title (a mod id, an achievement id and a visibility flag), keyed by
 * UUID and stored as saved data in the overworld's data storage. get finds or creates the
 * instance, load rebuilds the map from the "players" compound, and save writes it back in the same
 * shape. Every change goes through a setter that marks the data dirty, so the game writes it on
 * its next save.
 */
package talvevio.legendarytitles.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The title each player has equipped, saved with the world so it is kept across server restarts.
 */
public class WorldTitleData extends SavedData {

    private static final String NAME = "legendarytitles_titles";

    public record PlayerTitleEntry(String modId, String achievementId, boolean visibleToOthers) {
        /**
         * Stands for no title: both ids empty and visibility on, which isEmpty reports as empty.
         */
        static final PlayerTitleEntry EMPTY = new PlayerTitleEntry("", "", true);

        public boolean isEmpty() {
            // Either id being empty counts as no title, so an entry holding only a mod id is
            // treated as none.
            return modId.isEmpty() || achievementId.isEmpty();
        }
    }

    private final Map<UUID, PlayerTitleEntry> titles = new HashMap<>();

    public static WorldTitleData get(MinecraftServer server) {
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(WorldTitleData::new, WorldTitleData::load), NAME);
    }

    private static WorldTitleData load(CompoundTag tag, HolderLookup.Provider registries) {
        WorldTitleData data = new WorldTitleData();
        CompoundTag players = tag.getCompound("players");
        for (String id : players.getAllKeys()) {
            CompoundTag entry = players.getCompound(id);
            // Each key is a player UUID in string form, as save writes it; a missing field reads
            // as an empty string or false.
            data.titles.put(UUID.fromString(id), new PlayerTitleEntry(
                    entry.getString("mod"), entry.getString("achievement"), entry.getBoolean("visible")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        titles.forEach((id, title) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("mod", title.modId());
            entry.putString("achievement", title.achievementId());
            entry.putBoolean("visible", title.visibleToOthers());
            players.put(id.toString(), entry);
        });
        tag.put("players", players);
        return tag;
    }

    /**
     * Never null: a player with no title gets an empty entry.
     */
    public PlayerTitleEntry getPlayerTitleEntry(UUID playerId) {
        return titles.getOrDefault(playerId, PlayerTitleEntry.EMPTY);
    }

    public void setPlayerTitle(UUID playerId, String modId, String achievementId, boolean visibleToOthers) {
        titles.put(playerId, new PlayerTitleEntry(modId, achievementId, visibleToOthers));
        setDirty();
    }

    public void removePlayerTitle(UUID playerId) {
        // Removing a player who has no entry leaves the data clean, so no save is triggered.
        if (titles.remove(playerId) != null) setDirty();
    }

    public void setTitleVisibility(UUID playerId, boolean visibleToOthers) {
        PlayerTitleEntry entry = titles.get(playerId);
        // With no stored title there is nothing to change, so the visibility choice is not
        // recorded for that player.
        if (entry == null) return;
        titles.put(playerId, new PlayerTitleEntry(entry.modId(), entry.achievementId(), visibleToOthers));
        setDirty();
    }
}
