// Stand-in for NeoForge's LivingShieldBlockEvent: a raised shield is about to block a hit.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public final class LivingShieldBlockEvent extends Event implements ICancellableEvent {
    private final LivingEntity entity;
    private final DamageContainer container;
    /**
     * Always starts true here; NeoForge starts it at whether vanilla would block.
     */
    private boolean blocked = true;

    public LivingShieldBlockEvent(LivingEntity entity, DamageContainer container) {
        this.entity = entity;
        this.container = container;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getDamageSource() {
        return container.getSource();
    }

    public boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /// A shield blocks the whole hit.
    public float getBlockedDamage() {
        return container.getOriginalDamage();
    }
}
