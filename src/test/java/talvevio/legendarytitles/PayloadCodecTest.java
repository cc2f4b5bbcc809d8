/*
 * Encodes each network payload into a buffer and decodes it back, checking that the result equals
 * the original and that no bytes are left over. Record payloads are compared by record equality.
 * The config payload holds byte arrays, so it is compared key by key with array equality.
 */
package talvevio.legendarytitles;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import talvevio.legendarytitles.config.ConfigManager;
import talvevio.legendarytitles.network.ClaimRewardPacket;
import talvevio.legendarytitles.network.EquipTitlePacket;
import talvevio.legendarytitles.network.RequestPlayerDataPacket;
import talvevio.legendarytitles.network.SyncAdvancementProgressPacket;
import talvevio.legendarytitles.network.SyncConfigPacket;
import talvevio.legendarytitles.network.SyncEquippedTitlePacket;
import talvevio.legendarytitles.network.SyncPlayerDataPacket;
import talvevio.legendarytitles.network.UpdateTitleVisibilityPacket;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        // Leftover bytes would mean the decoder read less than the encoder wrote, which equality
        // of the decoded value alone would not catch.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    static void assertCrosses(StreamCodec<RegistryFriendlyByteBuf, ? extends Record> codec, Record payload) {
        // A codec with a wildcard type cannot take a Record argument, so it is cast to a codec of
        // Record; each caller pairs a codec with a payload of its own type.
        @SuppressWarnings("unchecked")
        var typed = (StreamCodec<RegistryFriendlyByteBuf, Record>) codec;
        assertEquals(payload, roundTrip(typed, payload));
    }

    @Test
    void everyPayloadCrossesTheWireWithItsFieldsIntact() {
        UUID id = UUID.randomUUID();
        // "__ALL__" is the path the server treats as claim-all; here it only has to cross the wire
        // as a plain string.
        assertCrosses(ClaimRewardPacket.STREAM_CODEC, new ClaimRewardPacket("minecraft", "__ALL__"));
        assertCrosses(EquipTitlePacket.STREAM_CODEC, new EquipTitlePacket("minecraft", "story/mine_stone", false));
        assertCrosses(RequestPlayerDataPacket.STREAM_CODEC, new RequestPlayerDataPacket());
        assertCrosses(UpdateTitleVisibilityPacket.STREAM_CODEC, new UpdateTitleVisibilityPacket(true));
        assertCrosses(SyncAdvancementProgressPacket.STREAM_CODEC,
                new SyncAdvancementProgressPacket(Map.of("minecraft:a", 1, "minecraft:b", 300), Map.of("minecraft:a", 4)));
        assertCrosses(SyncEquippedTitlePacket.STREAM_CODEC, new SyncEquippedTitlePacket(id, "minecraft", "story/smelt_iron", "Iron Forger", false));
        assertCrosses(SyncPlayerDataPacket.STREAM_CODEC, new SyncPlayerDataPacket(Set.of("minecraft:story/mine_stone", "minecraft:b"),
                Set.of(), "minecraft", "story/mine_stone", "Stone Breaker", true));

        var config = new ConfigManager.ModAchievementsConfig();
        // A non-ASCII mod name checks that text inside the compressed config bytes comes back byte
        // for byte.
        config.mod_name = "Ünïcode mod";
        SyncConfigPacket sent = SyncConfigPacket.fromConfigs(Map.of("minecraft", config, "other", new ConfigManager.ModAchievementsConfig()));
        SyncConfigPacket decoded = roundTrip(SyncConfigPacket.STREAM_CODEC, sent);
        // Java arrays compare by identity, so the byte arrays are checked one by one with
        // assertArrayEquals rather than by comparing the maps.
        assertEquals(sent.getCompressedConfigs().keySet(), decoded.getCompressedConfigs().keySet());
        sent.getCompressedConfigs().forEach((modId, bytes) -> assertArrayEquals(bytes, decoded.getCompressedConfigs().get(modId)));
    }
}
