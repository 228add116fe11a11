// Stand-in for Minecraft's Projectile: an entity with an owner that hurts what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private final Entity owner;

    protected Projectile(Level level, Entity owner) {
        super(level);
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }

    public boolean hit(LivingEntity target, float damage) {
        return target.hurt(new DamageSource(DamageTypes.ARROW, this, owner), damage);
    }
}
