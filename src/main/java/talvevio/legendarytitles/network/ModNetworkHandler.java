/*
 * Registers every custom payload of the mod when NeoForge fires RegisterPayloadHandlersEvent,
 * pairing each packet's TYPE with its STREAM_CODEC and handle method. Four payloads travel client
 * to server and four travel server to client. A payload not registered here has no codec or
 * handler on either side.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = LegendaryTitles.MODID)
public class ModNetworkHandler {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        // Register handler for version "1"
        PayloadRegistrar registrar = event.registrar("1");

        // --- C -> S (Client to Server) ---
        registrar.playToServer(ClaimRewardPacket.TYPE, ClaimRewardPacket.STREAM_CODEC, ClaimRewardPacket::handle);
        registrar.playToServer(EquipTitlePacket.TYPE, EquipTitlePacket.STREAM_CODEC, EquipTitlePacket::handle);
        registrar.playToServer(RequestPlayerDataPacket.TYPE, RequestPlayerDataPacket.STREAM_CODEC, RequestPlayerDataPacket::handle);
        registrar.playToServer(UpdateTitleVisibilityPacket.TYPE, UpdateTitleVisibilityPacket.STREAM_CODEC, UpdateTitleVisibilityPacket::handle);

        // --- S -> C (Server to Client) ---
        registrar.playToClient(SyncConfigPacket.TYPE, SyncConfigPacket.STREAM_CODEC, SyncConfigPacket::handle);
        registrar.playToClient(SyncPlayerDataPacket.TYPE, SyncPlayerDataPacket.STREAM_CODEC, SyncPlayerDataPacket::handle);
        registrar.playToClient(SyncAdvancementProgressPacket.TYPE, SyncAdvancementProgressPacket.STREAM_CODEC, SyncAdvancementProgressPacket::handle);
        registrar.playToClient(SyncEquippedTitlePacket.TYPE, SyncEquippedTitlePacket.STREAM_CODEC, SyncEquippedTitlePacket::handle);
    }
}
