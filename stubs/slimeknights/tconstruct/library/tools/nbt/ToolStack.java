// Stand-in for Tinkers' ToolStack: a built tool's damage, persistent data and modifiers, kept in its stack's data.
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.SlotType;

public final class ToolStack {
    private static final String KEY = "tconstruct:tool";

    private final Item item;
    private final CompoundTag data;

    private ToolStack(Item item, CompoundTag data) {
        this.item = item;
        this.data = data;
    }

    public static ItemStack build(Item item) {
        CompoundTag tool = new CompoundTag();
        tool.putInt("damage", 0);
        tool.put("persistent", new CompoundTag());
        tool.put("modifiers", new CompoundTag());
        ItemStack stack = new ItemStack(item);
        stack.getData().put(KEY, tool);
        return stack;
    }

    public static boolean isInitialized(ItemStack stack) {
        return stack.getData().contains(KEY, Tag.TAG_COMPOUND);
    }

    /// Writes go straight through to the stack.
    public static ToolStack from(ItemStack stack) {
        return new ToolStack(stack.getItem(), stack.getData().getCompound(KEY));
    }

    /// Writes stay in the copy until updateStack.
    public static ToolStack copyFrom(ItemStack stack) {
        return new ToolStack(stack.getItem(), stack.getData().getCompound(KEY).copy());
    }

    public ToolStack copy() {
        return new ToolStack(item, data.copy());
    }

    public void updateStack(ItemStack stack) {
        stack.getData().put(KEY, data.copy());
    }

    public boolean isBroken() {
        // This stub measures breakage against the item's own maximum damage, unlike Tinkers, where
        // a tool's durability comes from its computed tool stats.
        return data.getInt("damage") >= item.getMaxDamage();
    }

    public void setDamage(int damage) {
        data.putInt("damage", Math.clamp(damage, 0, item.getMaxDamage()));
    }

    public ToolDataNBT getPersistentData() {
        return new ToolDataNBT(data.getCompound("persistent"));
    }

    public int getFreeSlots(SlotType type) {
        return getPersistentData().getSlots(type);
    }

    public ModifierNBT getModifiers() {
        return new ModifierNBT(data.getCompound("modifiers"));
    }

    public void addModifier(ModifierId id, int level) {
        data.getCompound("modifiers").putInt(id.toString(), getModifiers().getLevel(id) + level);
    }

    public Component tryValidate() {
        for (String key : data.getCompound("modifiers").getAllKeys()) {
            ModifierEntry entry = getModifiers().getEntry(ModifierId.tryParse(key));
            int max = ModifierManager.INSTANCE.getMaxLevel(entry.id());
            if (entry.level() > max) {
                return Component.translatable("validate.tconstruct.max_level", entry.getDisplayName(), max);
            }
        }
        return null;
    }

    public record ModifierNBT(CompoundTag levels) {
        public int getLevel(ModifierId id) {
            return levels.getInt(id.toString());
        }

        public ModifierEntry getEntry(ModifierId id) {
            return new ModifierEntry(id, getLevel(id));
        }
    }

    public record ModifierEntry(ModifierId id, int level) {
        public Component getDisplayName() {
            return Component.translatable("modifier." + id.getNamespace() + "." + id.getPath());
        }
    }
}
