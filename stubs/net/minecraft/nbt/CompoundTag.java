// Stand-in for Minecraft's CompoundTag: typed values by key (a UUID stands for its int array); missing or mistyped keys read as zero, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean contains(String key, int type) {
        // A type of 99 matches nothing here, where the game treats it as any number.
        return values.containsKey(key) && typeOf(values.get(key)) == type;
    }

    private static int typeOf(Object value) {
        return switch (value) {
            case Byte ignored -> TAG_BYTE;
            case Integer ignored -> TAG_INT;
            case Long ignored -> TAG_LONG;
            case String ignored -> TAG_STRING;
            case CompoundTag ignored -> TAG_COMPOUND;
            default -> TAG_INT_ARRAY;
        };
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putUUID(String key, UUID id) {
        values.put(key, id);
    }

    public int getInt(String key) {
        // Only a stored int counts; the game also converts a byte, a long or another number.
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public boolean getBoolean(String key) {
        // Only a byte counts here; the game reads any number, so an int 1 gives true there.
        return values.get(key) instanceof Byte value && value != 0;
    }

    /// The stored compound itself, so writes to it land here; a new unattached one when absent.
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }

    public Iterable<String> getAllKeys() {
        return values.keySet();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag compound ? compound.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
