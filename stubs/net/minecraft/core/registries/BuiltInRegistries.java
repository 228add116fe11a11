// Stand-in for Minecraft's BuiltInRegistries: the item registry, whose unknown entries read as minecraft:air.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));

    public static final class Registry<T> {
        private final Map<ResourceLocation, T> byKey = new HashMap<>();
        private final Map<T, ResourceLocation> keys = new HashMap<>();
        private final ResourceLocation defaultKey;

        Registry(ResourceLocation defaultKey) {
            this.defaultKey = defaultKey;
        }

        /**
         * Overwrites a duplicate key, which the game's registry rejects.
         */
        public T register(ResourceLocation key, T value) {
            byKey.put(key, value);
            keys.put(value, key);
            return value;
        }

        public ResourceLocation getKey(T value) {
            return keys.getOrDefault(value, defaultKey);
        }

        /**
         * An unknown key gives null, not air as in the game.
         */
        public T get(ResourceLocation key) {
            return byKey.get(key);
        }
    }

    private BuiltInRegistries() {
    }
}
