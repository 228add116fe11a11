// Stand-in for Minecraft's Entity: its level, id, random and persistent data.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    /**
     * Seeded from the UUID's high bits, unlike the game's unseeded RandomSource.
     */
    private final Random random = new Random(uuid.getMostSignificantBits());
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Random getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
