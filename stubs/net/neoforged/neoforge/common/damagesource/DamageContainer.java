// Stand-in for NeoForge's DamageContainer: one hit's original, blocked, reduced and final damage.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

public final class DamageContainer {
    /**
     * Only ARMOR exists here, unlike NeoForge's five reduction types.
     */
    public enum Reduction { ARMOR }

    private final DamageSource source;
    private final float originalDamage;
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);
    private float blockedDamage;
    private float newDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getOriginalDamage() {
        return originalDamage;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }

    public void setBlockedDamage(float blockedDamage) {
        this.blockedDamage = blockedDamage;
    }

    public float getReduction(Reduction type) {
        return reductions.getOrDefault(type, 0F);
    }

    public void setReduction(Reduction type, float amount) {
        reductions.put(type, amount);
    }

    public float getNewDamage() {
        return newDamage;
    }

    public void setNewDamage(float newDamage) {
        this.newDamage = newDamage;
    }
}
