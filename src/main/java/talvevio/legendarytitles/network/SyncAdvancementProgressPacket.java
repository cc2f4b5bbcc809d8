/*
 * Server-to-client snapshot of advancement progress as two string-to-integer maps, completed and
 * total. A hand-written codec frames each map as a VarInt count followed by that many string and
 * VarInt pairs. The client handler passes both decoded maps to
 * ClientAdvancementProgressCache.setProgress on the main thread.
 */
package talvevio.legendarytitles.network;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.client.ClientAdvancementProgressCache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncAdvancementProgressPacket(
        Map<String, Integer> completed, Map<String, Integer> total) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "sync_advancement_progress");
    public static final Type<SyncAdvancementProgressPacket> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncAdvancementProgressPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> encode(buf, packet),
            buf -> decode(buf)
    );

    // --- DECODE ---
    private static SyncAdvancementProgressPacket decode(RegistryFriendlyByteBuf buf) {
        // Decode must mirror encode exactly: the completed map first, then the total map. For
        // example, completed {"a"=3} goes out as count 1, string "a", VarInt 3, and is read back
        // in that order.
        int completedSize = buf.readVarInt();
        Map<String, Integer> completed = new HashMap<>();
        for (int i = 0; i < completedSize; i++) {
            completed.put(buf.readUtf(), buf.readVarInt());
        }

        int totalSize = buf.readVarInt();
        Map<String, Integer> total = new HashMap<>();
        for (int i = 0; i < totalSize; i++) {
            total.put(buf.readUtf(), buf.readVarInt());
        }

        return new SyncAdvancementProgressPacket(completed, total);
    }

    /**
     * Entries are written in map iteration order; the receiver rebuilds HashMaps, so the order on
     * the wire carries no meaning. An empty map writes just a zero count and decodes to an empty
     * map.
     */
    private static void encode(RegistryFriendlyByteBuf buf, SyncAdvancementProgressPacket packet) {
        buf.writeVarInt(packet.completed.size());
        for (var entry : packet.completed.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeVarInt(entry.getValue());
        }

        buf.writeVarInt(packet.total.size());
        for (var entry : packet.total.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeVarInt(entry.getValue());
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncAdvancementProgressPacket msg, IPayloadContext ctx) {
        // The cache is updated on the client's main thread, not on the network thread that decoded
        // the packet.
        ctx.enqueueWork(() ->
                ClientAdvancementProgressCache.setProgress(msg.completed(), msg.total())
        );
    }
}
