// Stand-in for the game's API (the game cannot be had here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final PlayerAdvancements advancements;
    /** Payloads sent to this player while its client is not in this process. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, UUID uuid) {
        super(uuid, server.overworld());
        this.server = server;
        this.advancements = new PlayerAdvancements(this);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }
}
