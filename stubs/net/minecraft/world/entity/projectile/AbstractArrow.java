// Stand-in for Minecraft's AbstractArrow: an arrow with its pickup stack and a copy of the weapon that fired it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
    private final ItemStack pickup;
    private final ItemStack weapon;

    public AbstractArrow(Level level, Entity owner, ItemStack pickup, ItemStack weapon) {
        super(level, owner);
        this.pickup = pickup;
        this.weapon = weapon.copy();
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickup;
    }

    public ItemStack getWeaponItem() {
        return weapon;
    }
}
