// Stand-in for Minecraft's hostile mobs: a zombie-like hit in melee, a skeleton-like arrow it owns.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

public class Monster extends LivingEntity implements Enemy {
    public Monster(ServerLevel level, float health) {
        super(level, health);
    }

    public boolean attack(LivingEntity target, float damage) {
        return target.hurt(new DamageSource(DamageTypes.MOB_ATTACK, this, this), damage);
    }

    public AbstractArrow shootArrow() {
        // A game skeleton passes its arrow and bow stacks, but this arrow gets empty ones for
        // both.
        AbstractArrow arrow = new AbstractArrow(level(), this, ItemStack.EMPTY, ItemStack.EMPTY);
        ((ServerLevel) level()).addFreshEntity(arrow);
        return arrow;
    }
}
