// Stand-in for Minecraft's ComponentSerialization: writes a component whole (key or text, arguments, colour, parts).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static void write(RegistryFriendlyByteBuf buf, Component component) {
        MutableComponent value = (MutableComponent) component;
        buf.writeBoolean(value.key != null);
        buf.writeUtf(value.key != null ? value.key : value.text, Short.MAX_VALUE);
        buf.writeVarLong(value.args.length);
        for (Object arg : value.args) {
            // Arguments keep their kind: a component, an int, a long, else their text.
            switch (arg) {
                case Component inner -> { buf.writeUtf("c", 1); write(buf, inner); }
                case Integer number -> { buf.writeUtf("i", 1); buf.writeVarLong(number); }
                case Long number -> { buf.writeUtf("l", 1); buf.writeVarLong(number); }
                default -> { buf.writeUtf("s", 1); buf.writeUtf(String.valueOf(arg), Short.MAX_VALUE); }
            }
        }
        // Carries only the colour; the game's codec also carries the rest of the style.
        buf.writeUtf(value.color == null ? "" : value.color.name(), 16);
        buf.writeVarLong(value.siblings.size());
        value.siblings.forEach(sibling -> write(buf, sibling));
    }

    private static Component read(RegistryFriendlyByteBuf buf) {
        boolean translated = buf.readBoolean();
        String keyOrText = buf.readUtf(Short.MAX_VALUE);
        Object[] args = new Object[(int) buf.readVarLong()];
        for (int i = 0; i < args.length; i++) {
            args[i] = switch (buf.readUtf(1)) {
                case "c" -> read(buf);
                case "i" -> (int) buf.readVarLong();
                case "l" -> buf.readVarLong();
                default -> buf.readUtf(Short.MAX_VALUE);
            };
        }
        MutableComponent value = translated ? Component.translatable(keyOrText, args) : Component.literal(keyOrText);
        String color = buf.readUtf(16);
        value.withStyle(color.isEmpty() ? null : ChatFormatting.valueOf(color));
        for (long i = buf.readVarLong(); i > 0; i--) {
            value.append(read(buf));
        }
        return value;
    }

    private ComponentSerialization() {
    }
}
