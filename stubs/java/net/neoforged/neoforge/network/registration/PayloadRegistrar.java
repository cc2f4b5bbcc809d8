// Stand-in for the loader's API (the loader cannot be had here): keeps each payload's codec and
// handler, and carries payloads between the server and the client of this process through them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Nothing crosses a network here: each send encodes and decodes the payload in memory and calls
 * the handler on the caller's thread, where the game sends it over the connection.
 */
public class PayloadRegistrar {
    public record Registration(String version, boolean toServer, StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec,
                               BiConsumer<CustomPacketPayload, IPayloadContext> handler) {
    }

    public static final Map<ResourceLocation, Registration> REGISTERED = new HashMap<>();

    private final String version;

    /**
     * The version is kept but never checked against the other side, as the game's negotiation
     * does.
     */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> void playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        register(type, true, codec, handler);
    }

    public <T extends CustomPacketPayload> void playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        register(type, false, codec, handler);
    }

    @SuppressWarnings("unchecked")
    private void register(CustomPacketPayload.Type<?> type, boolean toServer, StreamCodec<?, ?> codec, BiConsumer<?, IPayloadContext> handler) {
        REGISTERED.put(type.id(), new Registration(version, toServer, (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec,
                (BiConsumer<CustomPacketPayload, IPayloadContext>) handler));
    }

    /** Runs on the server the payload that the player's client sent. */
    public static void toServer(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(payload, true, sender);
    }

    /** Runs the payload on the player's client when it is in this process; else keeps it on the player. */
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.getConnection() != null && client.player.getUUID().equals(player.getUUID())) {
            deliver(payload, false, client.player);
        } else {
            player.received.add(wire(registration(payload, false), payload));
        }
    }

    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Registration registration = registration(payload, toServer);
        CustomPacketPayload received = wire(registration, payload);
        registration.handler().accept(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void enqueueWork(Runnable work) {
                // Runs the work at once; the game's enqueueWork schedules it on the main thread
                // and returns a CompletableFuture.
                work.run();
            }
        });
    }

    private static Registration registration(CustomPacketPayload payload, boolean toServer) {
        Registration registration = REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "serverbound" : "clientbound") + " payload registered as " + payload.type().id());
        }
        return registration;
    }

    /** Encodes the payload with its codec and decodes what the other side reads. */
    private static CustomPacketPayload wire(Registration registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        registration.codec().encode(buf, payload);
        CustomPacketPayload decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread in " + payload.type().id());
        return decoded;
    }
}
