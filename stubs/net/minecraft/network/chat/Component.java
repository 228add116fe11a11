// Stand-in for Minecraft's Component: a text that resolves through the lang files.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    MutableComponent copy();

    String getString();
}
