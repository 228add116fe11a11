// Stand-in for NeoForge's RegisterPayloadHandlersEvent: registers payload codecs and client handlers on a versioned channel.
package net.neoforged.neoforge.network.event;

import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.PacketDistributor;

public final class RegisterPayloadHandlersEvent extends Event {
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }

    public record PayloadRegistrar(String version) {
        /**
         * Handlers here take the server player; NeoForge's take an IPayloadContext and run on the
         * client.
         */
        public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
            PacketDistributor.register(type, new PacketDistributor.Channel<>(version, codec, handler));
            return this;
        }
    }
}
