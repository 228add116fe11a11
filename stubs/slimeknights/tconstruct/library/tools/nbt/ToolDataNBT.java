// Stand-in for Tinkers' ToolDataNBT: a tool's persistent data keyed by location, with the slots it was granted.
package slimeknights.tconstruct.library.tools.nbt;

import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import slimeknights.tconstruct.library.tools.SlotType;

public final class ToolDataNBT {
    private final CompoundTag data;

    ToolDataNBT(CompoundTag data) {
        this.data = data;
    }

    public boolean contains(ResourceLocation key) {
        return data.contains(key.toString());
    }

    public boolean contains(ResourceLocation key, int type) {
        return data.contains(key.toString(), type);
    }

    public <T> T get(ResourceLocation key, BiFunction<CompoundTag, String, T> getter) {
        return getter.apply(data, key.toString());
    }

    public void put(ResourceLocation key, Tag tag) {
        data.put(key.toString(), tag);
    }

    public String getString(ResourceLocation key) {
        return data.getString(key.toString());
    }

    public void putString(ResourceLocation key, String value) {
        data.putString(key.toString(), value);
    }

    public int getSlots(SlotType type) {
        return data.getInt("tconstruct:" + type.getName() + "_slots");
    }

    public void addSlots(SlotType type, int count) {
        data.putInt("tconstruct:" + type.getName() + "_slots", getSlots(type) + count);
    }
}
