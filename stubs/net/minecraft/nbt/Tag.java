// Stand-in for Minecraft's NBT Tag: the type ids that CompoundTag.contains checks.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
}
