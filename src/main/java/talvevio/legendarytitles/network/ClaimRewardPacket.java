/*
 * Client-to-server request to claim achievement rewards, carrying a mod id and an achievement id
 * as two UTF-8 strings. The handler runs on the server's main thread through enqueueWork. It
 * either claims one reward or every pending reward of the mod through AdvancementEventHandler. It
 * resends the player's data via PlayerLoginHandler only when something was claimed, so a failed or
 * empty claim produces no reply.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.events.AdvancementEventHandler;
import talvevio.legendarytitles.events.PlayerLoginHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClaimRewardPacket(String modId, String achievementId) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "claim_reward");
    public static final Type<ClaimRewardPacket> TYPE = new Type<>(ID);

    /**
     * Field order here fixes the wire order: mod id first, then achievement id. The constructor
     * reference rebuilds the record from the two decoded strings.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimRewardPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ClaimRewardPacket::modId,
            ByteBufCodecs.STRING_UTF8, ClaimRewardPacket::achievementId,
            ClaimRewardPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClaimRewardPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A context without a ServerPlayer drops the request silently.
            if (ctx.player() instanceof ServerPlayer player) {
                // "__ALL__" claims every pending reward of the mod at once
                if ("__ALL__".equals(msg.achievementId())) {
                    int count = AdvancementEventHandler.claimAllRewards(player, msg.modId());
                    // A count of zero means nothing was claimed, so no resync is sent.
                    if (count > 0) {
                        PlayerLoginHandler.sendPlayerData(player);
                    }
                } else {
                    boolean success = AdvancementEventHandler.claimReward(player, msg.modId(), msg.achievementId());
                    if (success) {
                        PlayerLoginHandler.sendPlayerData(player);
                    }
                }
            }
        });
    }
}
