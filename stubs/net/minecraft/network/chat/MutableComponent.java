// Stand-in for Minecraft's MutableComponent: key or literal text, arguments, appended parts and colour.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    /// Lang files by namespace, read once from assets/<namespace>/lang/en_us.json on the class path.
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    final String key;
    final String text;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();
    ChatFormatting color;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        this.color = color;
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(key, text, args.clone());
        // Copies each part deeply, where the game's copy puts the same part objects in a new list.
        siblings.forEach(sibling -> copy.append(sibling.copy()));
        return copy.withStyle(color);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String pattern = lookup(key);
        // A missing key shows as the key itself, as in the game.
        if (pattern == null) {
            return key;
        }
        StringBuilder out = new StringBuilder();
        int next = 0, from = 0;
        // Fills only plain %s in order; the game also handles %1$s-style positions and %%.
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
            Object arg = next < args.length ? args[next++] : "";
            out.append(pattern, from, at).append(arg instanceof Component component ? component.getString() : arg);
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }

    /// Tries each dotted part of the key as a namespace: "fenmevan.hud.max" and "item.tconstruct.sword" both resolve.
    private static synchronized String lookup(String key) {
        // Finds a key only in a lang file whose namespace is one of the key's dotted parts; the
        // game merges every loaded lang file, so any key resolves there.
        for (String namespace : key.split("\\.")) {
            String found = LANGUAGES.computeIfAbsent(namespace, MutableComponent::load).get(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Map<String, String> load(String namespace) {
        InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return Map.of();
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        } catch (java.io.IOException failed) {
            throw new java.io.UncheckedIOException(failed);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(key, that.key) && Objects.equals(text, that.text)
                && Arrays.equals(args, that.args) && siblings.equals(that.siblings) && color == that.color;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, text, siblings, color);
    }
}
