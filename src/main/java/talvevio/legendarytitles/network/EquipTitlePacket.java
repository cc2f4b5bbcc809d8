/*
 * Client-to-server request to equip a title, named by an advancement's namespace and path, plus
 * whether others should see it. On the server thread the handler resolves the advancement and
 * refuses it unless the player has completed it. It then stores the choice in the world's
 * WorldTitleData. Finally it sends a SyncEquippedTitlePacket to the player and to every player,
 * carrying the display name looked up from the mod's achievement config. getDisplayName is
 * package-private and falls back to "Title".
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.WorldTitleData;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record EquipTitlePacket(String modId, String achievementId, boolean visibleToOthers) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "equip_title");
    public static final Type<EquipTitlePacket> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, EquipTitlePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EquipTitlePacket::modId,
            ByteBufCodecs.STRING_UTF8, EquipTitlePacket::achievementId,
            ByteBufCodecs.BOOL, EquipTitlePacket::visibleToOthers,
            EquipTitlePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EquipTitlePacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer player) {
                // Validate: Does player own this achievement?
                AdvancementHolder holder = player.server.getAdvancements().get(
                        ResourceLocation.fromNamespaceAndPath(msg.modId(), msg.achievementId()));

                // An unknown advancement id ends the request with no reply and no state change.
                if (holder == null) return;
                // getOrStartProgress also returns progress for advancements the player has never
                // touched; isDone is false there, so the equip is refused.
                if (!player.getAdvancements().getOrStartProgress(holder).isDone()) return;

                // The title is persisted before any client is told about it.
                WorldTitleData worldData = WorldTitleData.get(player.server);
                worldData.setPlayerTitle(player.getUUID(), msg.modId(), msg.achievementId(), msg.visibleToOthers());

                String displayName = getDisplayName(msg.modId(), msg.achievementId());

                SyncEquippedTitlePacket packet = new SyncEquippedTitlePacket(
                        player.getUUID(), msg.modId(), msg.achievementId(), displayName, msg.visibleToOthers());

                // Send to self
                PacketDistributor.sendToPlayer(player, packet);
                // Send to all players
                PacketDistributor.sendToAllPlayers(packet);
            }
        });
    }

    /**
     * Looks the achievement path up in the mod's config. For example, modId "foo" and path "bar"
     * give the display_name of entry "bar" in foo's config. The result is "Title" when the config,
     * its achievements map or the entry is absent.
     */
    static String getDisplayName(String modId, String path) {
        var config = ConfigManager.getConfig(modId);
        if (config != null && config.achievements != null) {
            var entry = config.achievements.get(path);
            return entry != null ? entry.display_name : "Title";
        }
        return "Title";
    }
}
