/*
 * Defines the server-to-client payload for one pooled XP gain: the slot name, the XP gained and
 * whether the level rose. The codec writes the slot string capped at 16 characters, then the gain
 * as a variable-length long, then the flag, and it reads them back in that same order.
 */
package dev.fenmevan;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

record XpNotice(String slot, long gained, boolean leveled)
        implements CustomPacketPayload {
    static final CustomPacketPayload.Type<XpNotice> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(ToolEvolution.MOD_ID, "xp_notice"));
    static final StreamCodec<RegistryFriendlyByteBuf, XpNotice> CODEC = StreamCodec.of(
            (buf, notice) -> {
                buf.writeUtf(notice.slot(), 16);
                buf.writeVarLong(notice.gained());
                buf.writeBoolean(notice.leveled());
            },
            buf -> new XpNotice(buf.readUtf(16), buf.readVarLong(), buf.readBoolean())
    );

    @Override
    public CustomPacketPayload.Type<XpNotice> type() {
        return TYPE;
    }
}
