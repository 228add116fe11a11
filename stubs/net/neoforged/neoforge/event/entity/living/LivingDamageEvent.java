// Stand-in for NeoForge's LivingDamageEvent: Pre before the health drops, Post after.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends Event {
    private final LivingEntity entity;
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        this.entity = entity;
        this.container = container;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return container.getSource();
    }

    public float getNewDamage() {
        return container.getNewDamage();
    }

    /**
     * Pre here offers no getContainer, which NeoForge's Pre provides.
     */
    public static final class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }

        public void setNewDamage(float damage) {
            container.setNewDamage(damage);
        }
    }

    public static final class Post extends LivingDamageEvent {
        public Post(LivingEntity entity, DamageContainer container) {
            super(entity, container);
        }

        public float getOriginalDamage() {
            return container.getOriginalDamage();
        }

        public float getBlockedDamage() {
            return container.getBlockedDamage();
        }

        public float getReduction(DamageContainer.Reduction type) {
            return container.getReduction(type);
        }
    }
}
