/*
 * Empty client-to-server request asking the server to resend the sender's player data. The handler
 * calls PlayerLoginHandler.sendPlayerData on the server thread, the same call that follows a
 * successful reward claim.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.events.PlayerLoginHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestPlayerDataPacket() implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "request_player_data");
    public static final Type<RequestPlayerDataPacket> TYPE = new Type<>(ID);

    /**
     * With no fields, StreamCodec.unit writes nothing and decodes to this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPlayerDataPacket> STREAM_CODEC = StreamCodec.unit(new RequestPlayerDataPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RequestPlayerDataPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Requests without a ServerPlayer in the context are ignored.
            if (ctx.player() instanceof ServerPlayer player) {
                PlayerLoginHandler.sendPlayerData(player);
            }
        });
    }
}
