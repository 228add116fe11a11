// Stand-in for Tinkers' ModifiableArmorItem: an armor piece with its defense points.
package slimeknights.tconstruct.library.tools.item.armor;

import net.minecraft.world.item.Item;

public class ModifiableArmorItem extends Item {
    private final int defense;

    public ModifiableArmorItem(Properties properties, int defense) {
        super(properties);
        this.defense = defense;
    }

    public int getDefense() {
        return defense;
    }
}
