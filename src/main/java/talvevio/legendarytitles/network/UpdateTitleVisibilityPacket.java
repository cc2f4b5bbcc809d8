/*
 * Sent from client to server to switch whether the sender's equipped title is shown to others.
 * `handle` runs on the server's main thread and ignores senders that are not server players or
 * that have no title equipped. Otherwise it saves the new flag in WorldTitleData. It then sends a
 * SyncEquippedTitlePacket to all players and to the sender, carrying the title's display name and
 * the new flag, so clients refresh that player's title.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.data.WorldTitleData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateTitleVisibilityPacket(boolean visible) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            LegendaryTitles.MODID, "update_title_visibility"
    );
    public static final CustomPacketPayload.Type<UpdateTitleVisibilityPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateTitleVisibilityPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, UpdateTitleVisibilityPacket::visible,
                    UpdateTitleVisibilityPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(UpdateTitleVisibilityPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // On a client-side receipt the player is not a ServerPlayer, and the request is
            // dropped.
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            WorldTitleData worldData = WorldTitleData.get(player.server);
            WorldTitleData.PlayerTitleEntry entry = worldData.getPlayerTitleEntry(player.getUUID());
            // With no title equipped, the flag is not saved and no packet is sent.
            if (entry.isEmpty()) return;

            worldData.setTitleVisibility(player.getUUID(), msg.visible());

            String dn = EquipTitlePacket.getDisplayName(entry.modId(), entry.achievementId());
            // The resync takes visibility from msg.visible() rather than from entry, which was
            // read before the update.
            SyncEquippedTitlePacket resync = new SyncEquippedTitlePacket(
                    player.getUUID(), entry.modId(), entry.achievementId(), dn, msg.visible()
            );
            PacketDistributor.sendToAllPlayers(resync);
            PacketDistributor.sendToPlayer(player, resync);
        });
    }
}
