// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes it and hands it to the client.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private static final Map<CustomPacketPayload.Type<?>, Channel<?>> CHANNELS = new HashMap<>();

    public record Channel<T extends CustomPacketPayload>(String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         BiConsumer<T, ServerPlayer> handler) {
    }

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, Channel<T> channel) {
        CHANNELS.put(type, channel);
    }

    public static Channel<?> channel(CustomPacketPayload.Type<?> type) {
        return CHANNELS.get(type);
    }

    /// The one player is also the client's, so the bytes go straight to its handler, as a dedicated server and client would.
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, T payload) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(payload.type());
        if (channel == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        channel.codec().encode(buf, payload);
        channel.handler().accept(channel.codec().decode(buf), player);
    }
}
