/*
 * Server-to-client notice that a player equipped a title, carrying the player's UUID, the
 * advancement's namespace and path, the display name and the visibility flag. On the client main
 * thread the handler records it in ClientTitleCache. When the UUID is the local player's, it then
 * overwrites that entry with the visibility from ClientConfig.SHOW_MY_TITLE_TO_OTHERS in place of
 * the flag the server sent.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.ClientConfig;
import talvevio.legendarytitles.client.ClientTitleCache;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncEquippedTitlePacket(UUID playerId, String modId, String achievementId, String displayName,
                                      boolean visibleToOthers) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "sync_equipped_title");
    public static final Type<SyncEquippedTitlePacket> TYPE = new Type<>(ID);

    /**
     * The UUID comes first, then the three strings, then the flag; encode and decode both follow
     * this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncEquippedTitlePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, SyncEquippedTitlePacket::playerId,
            ByteBufCodecs.STRING_UTF8, SyncEquippedTitlePacket::modId,
            ByteBufCodecs.STRING_UTF8, SyncEquippedTitlePacket::achievementId,
            ByteBufCodecs.STRING_UTF8, SyncEquippedTitlePacket::displayName,
            ByteBufCodecs.BOOL, SyncEquippedTitlePacket::visibleToOthers,
            SyncEquippedTitlePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncEquippedTitlePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Update the title cache
            ClientTitleCache.setPlayerTitle(
                    msg.playerId(), msg.modId(), msg.achievementId(), msg.displayName(), msg.visibleToOthers());

            // mc.player is null when no player is loaded, and then only the first cache write
            // stands.
            Minecraft mc = Minecraft.getInstance();
            // For the local player, use the local visibility setting
            if (mc.player != null && msg.playerId().equals(mc.player.getUUID())) {
                ClientTitleCache.setPlayerTitle(
                        msg.playerId(), msg.modId(), msg.achievementId(), msg.displayName(),
                        ClientConfig.SHOW_MY_TITLE_TO_OTHERS.get());
            }
        });
    }
}
