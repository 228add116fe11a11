/*
 * Network payload carrying a chat component and a sound flag, with the stream codec used to send
 * it.
 */
package dev.fenmevan;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

record LevelNotice(Component message, boolean sound) implements CustomPacketPayload {
    static final Type<LevelNotice> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("fenmevan", "level_notice"));
    /**
     * Encoding writes the message and then the flag, and decoding reads them back in that same
     * order.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, LevelNotice> CODEC = StreamCodec.of((buffer, value) -> {
        ComponentSerialization.STREAM_CODEC.encode(buffer, value.message());
        buffer.writeBoolean(value.sound());
    }, buffer -> new LevelNotice(ComponentSerialization.STREAM_CODEC.decode(buffer), buffer.readBoolean()));

    @Override
    public Type<LevelNotice> type() {
        return TYPE;
    }
}
