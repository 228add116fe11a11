// Stand-in for Tinkers' SlotType: the upgrade and defense modifier slots.
package slimeknights.tconstruct.library.tools;

import net.minecraft.network.chat.Component;

public final class SlotType {
    public static final SlotType UPGRADE = new SlotType("upgrades");
    public static final SlotType DEFENSE = new SlotType("defense");

    private final String name;

    private SlotType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component getDisplayName() {
        return Component.translatable("stat.tconstruct.slot." + name);
    }
}
