/*
 * Server-to-client transfer of each mod's achievement config. fromConfigs serialises every
 * ModAchievementsConfig to JSON with Gson and GZIP-compresses it per mod id. The codec ships those
 * compressed bytes with length prefixes. The client handler decompresses them, parses them back
 * with Gson and hands each config to ConfigManager.loadConfigFromServer. Compression happens once,
 * when the packet is built, so encode only copies bytes.
 */
package talvevio.legendarytitles.network;

import com.google.gson.Gson;

import talvevio.legendarytitles.LegendaryTitles;
import talvevio.legendarytitles.config.ConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class SyncConfigPacket implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(LegendaryTitles.MODID, "sync_config");
    public static final Type<SyncConfigPacket> TYPE = new Type<>(ID);

    /**
     * Keyed by mod id; each value is a complete GZIP stream holding one config's UTF-8 JSON.
     */
    private final Map<String, byte[]> compressedConfigs;

    /**
     * Instances come only from fromConfigs on the sending side or from the codec's decode on the
     * receiving side.
     */
    private SyncConfigPacket(Map<String, byte[]> compressedConfigs) {
        this.compressedConfigs = compressedConfigs;
    }

    /**
     * An empty configs map yields a packet that encodes as a zero count and loads nothing on the
     * client.
     */
    public static SyncConfigPacket fromConfigs(Map<String, ConfigManager.ModAchievementsConfig> configs) {
        Map<String, byte[]> compressed = new HashMap<>();
        Gson gson = new Gson();
        configs.forEach((modId, config) -> {
            String json = gson.toJson(config);
            byte[] bytes = compressString(json);
            compressed.put(modId, bytes);
        });
        return new SyncConfigPacket(compressed);
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public Map<String, byte[]> getCompressedConfigs() {
        return compressedConfigs;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncConfigPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SyncConfigPacket decode(RegistryFriendlyByteBuf buf) {
            // Wire layout: a 4-byte int entry count, then for each entry the mod id string, a
            // 4-byte length and the raw GZIP bytes. For example, one entry "foo" with 120
            // compressed bytes takes 4 bytes, the length-prefixed "foo", 4 more bytes, then 120
            // bytes.
            int size = buf.readInt();
            Map<String, byte[]> compressedConfigs = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String modId = buf.readUtf();
                int length = buf.readInt();
                // The array is sized to the advertised length, so readBytes consumes only this
                // entry and the next mod id starts right after it.
                byte[] bytes = new byte[length];
                buf.readBytes(bytes);
                compressedConfigs.put(modId, bytes);
            }
            return new SyncConfigPacket(compressedConfigs);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SyncConfigPacket packet) {
            buf.writeInt(packet.compressedConfigs.size());
            packet.compressedConfigs.forEach((modId, bytes) -> {
                buf.writeUtf(modId);
                buf.writeInt(bytes.length);
                buf.writeBytes(bytes);
            });
        }
    };

    public static void handle(SyncConfigPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Gson gson = new Gson();
            msg.compressedConfigs.forEach((modId, compressed) -> {
                // Each mod's config is decoded in its own try block. A corrupt or unparsable entry
                // is printed and skipped, and the remaining mods still load.
                try {
                    String json = decompressString(compressed);
                    ConfigManager.ModAchievementsConfig config = gson.fromJson(json, ConfigManager.ModAchievementsConfig.class);
                    ConfigManager.loadConfigFromServer(modId, config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    private static byte[] compressString(String str) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(baos)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
            // finish writes the GZIP trailer before toByteArray reads the buffer; the
            // try-with-resources close runs only afterwards, too late to complete the stream.
            gzip.finish();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String decompressString(byte[] compressed) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
             GZIPInputStream gzip = new GZIPInputStream(bais);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            // Reads 1024-byte chunks until read returns -1, collecting all the inflated bytes.
            // Decoding them as UTF-8 in one go keeps multi-byte characters intact when they are
            // split across chunks.
            while ((len = gzip.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
