// Stand-in for the game's API (the game cannot be had here): players of the server, each saved to
// <world>/playerdata/<uuid>.json with its attachments and advancement progress.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class PlayerList {
    private static final Gson GSON = new Gson();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Loads what was saved of the player, adds it and posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        load(player);
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        // The game's remove also posts PlayerLoggedOutEvent, but this stub posts nothing.
        save(player);
        players.remove(player);
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    private Path file(ServerPlayer player) {
        return server.getWorldPath().resolve("playerdata").resolve(player.getUUID() + ".json");
    }

    @SuppressWarnings("unchecked")
    private void save(ServerPlayer player) {
        Map<String, Object> attachments = new LinkedHashMap<>();
        player.attachments().forEach((type, value) -> {
            Codec<Object> codec = ((AttachmentType<Object>) type).codec();
            if (codec != null) attachments.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), codec.encode(value));
        });
        // The game keeps advancement progress in advancements/<uuid>.json and player data as NBT
        // in playerdata/<uuid>.dat; here both go into one JSON file.
        Map<String, Object> advancements = new LinkedHashMap<>();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            List<String> done = new ArrayList<>();
            player.getAdvancements().getOrStartProgress(holder).getCompletedCriteria().forEach(done::add);
            if (!done.isEmpty()) advancements.put(holder.id().toString(), done);
        }
        try {
            Files.createDirectories(file(player).getParent());
            Files.writeString(file(player), GSON.toJson(Map.of("attachments", attachments, "advancements", advancements)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load(ServerPlayer player) {
        if (!Files.exists(file(player))) return;
        Map<String, Map<String, Object>> saved;
        try {
            saved = GSON.fromJson(Files.readString(file(player)), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        saved.get("attachments").forEach((id, tree) -> {
            AttachmentType<Object> type = (AttachmentType<Object>) NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(id));
            if (type != null) player.setData(() -> type, type.codec().decode(tree));
        });
        saved.get("advancements").forEach((id, criteria) -> {
            AdvancementHolder holder = server.getAdvancements().get(ResourceLocation.parse(id));
            if (holder != null) ((List<String>) criteria).forEach(player.getAdvancements().getOrStartProgress(holder)::grantProgress);
        });
    }
}
