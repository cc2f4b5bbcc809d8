// Stand-in for the game's API (the game cannot be had here): the client's connection to the
// server of this process.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final ClientAdvancements advancements;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.advancements = new ClientAdvancements(serverPlayer.server.getAdvancements());
    }

    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.toServer(serverPlayer, payload);
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }
}
