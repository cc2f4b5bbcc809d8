// Stand-in for the game's server (not rebuilt here): one world with its advancements, players and
// saved data, saved under its world folder.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Path worldDir;
    private final ServerLevel overworld;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PlayerList playerList = new PlayerList(this);

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(new DimensionDataStorage(worldDir.resolve("data")));
        current = this;
    }

    /** The running server, as the loader's server hooks tell it. */
    public static MinecraftServer current() {
        return current;
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public void saveAll() {
        playerList.saveAll();
        overworld.getDataStorage().save();
    }

    /** Saves, then lets every player go. */
    public void stop() {
        saveAll();
        playerList.getPlayers().clear();
        current = null;
    }
}
