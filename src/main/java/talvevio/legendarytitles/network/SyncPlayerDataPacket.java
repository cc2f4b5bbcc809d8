/*
 * Carries one player's completed advancements, claimed rewards and equipped title from the server
 * to that player's client. On the server, `from` builds it by checking every advancement,
 * flattening claimed rewards into "mod:path" strings and looking up the equipped title's display
 * name in the mod config. STREAM_CODEC writes the fields in record order. On the client, `handle`
 * stores both sets in ClientTitleCache and records the equipped title under the local player's
 * UUID. Empty mod, path or display-name strings mean "none".
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.ClientTitleCache;
import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.data.ClaimedRewardsCapability;
import talvevio.legendarytitles.data.WorldTitleData;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncPlayerDataPacket(
        Set<String> completedAdvancements,
        Set<String> claimedRewards,
        String equippedTitleMod,
        String equippedTitlePath,
        String equippedDisplayName,
        boolean equippedTitleVisible
) implements CustomPacketPayload {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            LegendaryTitles.MODID, "sync_player_data"
    );
    public static final CustomPacketPayload.Type<SyncPlayerDataPacket> TYPE =
            new CustomPacketPayload.Type<>(ID);
    /**
     * Fields are written and read in this exact sequence: two string sets, three strings, one
     * boolean. Each decoded set is rebuilt as a HashSet. The decoded values are passed to the
     * constructor positionally, so the pairs here must follow the record's component order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerDataPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(HashSet::new, ByteBufCodecs.STRING_UTF8),
                    SyncPlayerDataPacket::completedAdvancements,
                    ByteBufCodecs.collection(HashSet::new, ByteBufCodecs.STRING_UTF8),
                    SyncPlayerDataPacket::claimedRewards,
                    ByteBufCodecs.STRING_UTF8, SyncPlayerDataPacket::equippedTitleMod,
                    ByteBufCodecs.STRING_UTF8, SyncPlayerDataPacket::equippedTitlePath,
                    ByteBufCodecs.STRING_UTF8, SyncPlayerDataPacket::equippedDisplayName,
                    ByteBufCodecs.BOOL, SyncPlayerDataPacket::equippedTitleVisible,
                    SyncPlayerDataPacket::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncPlayerDataPacket msg, IPayloadContext ctx) {
        // enqueueWork moves the cache updates off the network thread onto the main thread.
        ctx.enqueueWork(() -> {
            ClientTitleCache.setCompletedAdvancements(msg.completedAdvancements());
            ClientTitleCache.setClaimedRewards(msg.claimedRewards());

            // A blank mod or path means no title is equipped, so this handler leaves the player's
            // cached title untouched rather than clearing it.
            if (!msg.equippedTitleMod().isEmpty() && !msg.equippedTitlePath().isEmpty()) {
                // Fall back to the locally cached name when the server sent none
                String dn = msg.equippedDisplayName().isEmpty()
                        ? ClientTitleCache.getDisplayName(msg.equippedTitleMod(), msg.equippedTitlePath())
                        : msg.equippedDisplayName();
                // ctx.player() on the receiving client is the local player, so the title is stored
                // under that player's own UUID.
                ClientTitleCache.setPlayerTitle(ctx.player().getUUID(),
                        msg.equippedTitleMod(), msg.equippedTitlePath(), dn,
                        msg.equippedTitleVisible());
            }
        });
    }

    public static SyncPlayerDataPacket from(ServerPlayer player) {
        Set<String> completed = new HashSet<>();
        // getOrStartProgress returns a progress entry even for advancements the player never
        // began. Only finished ones are kept, stored as their full id string, such as
        // "minecraft:story/mine_stone".
        player.server.getAdvancements().getAllAdvancements().forEach(holder -> {
            AdvancementProgress prog = player.getAdvancements().getOrStartProgress(holder);
            if (prog.isDone()) completed.add(holder.id().toString());
        });

        ClaimedRewardsCapability.ClaimedRewardsData data = ClaimedRewardsCapability.get(player);
        Set<String> claimed = new HashSet<>();
        // Flattens the mod-to-paths map; mod "abc" with paths {"x", "y"} yields "abc:x" and
        // "abc:y".
        data.getAllClaimed().forEach((modId, paths) ->
                paths.forEach(path -> claimed.add(modId + ":" + path)));

        WorldTitleData worldData = WorldTitleData.get(player.server);
        WorldTitleData.PlayerTitleEntry equipped = worldData.getPlayerTitleEntry(player.getUUID());

        // The codec writes plain strings, so these defaults of "" are what gets sent when nothing
        // is equipped.
        String equippedMod = "", equippedPath = "", displayName = "";
        // Visibility is sent as true when no title is equipped.
        boolean visible = true;
        if (!equipped.isEmpty()) {
            equippedMod = equipped.modId();
            equippedPath = equipped.achievementId();
            visible = equipped.visibleToOthers();
            // displayName stays empty if the mod has no config, no achievements map, no entry for
            // this path, or no display_name. The client then falls back to its own cached name.
            var config = ConfigManager.getConfig(equippedMod);
            if (config != null && config.achievements != null) {
                var entry = config.achievements.get(equippedPath);
                if (entry != null && entry.display_name != null) {
                    displayName = entry.display_name;
                }
            }
        }

        return new SyncPlayerDataPacket(completed, claimed,
                equippedMod, equippedPath, displayName, visible);
    }
}
