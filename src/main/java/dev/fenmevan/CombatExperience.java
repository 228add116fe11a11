/*
 * Awards tool XP for damage that players deal to Enemy mobs, split across the Pre and Post damage
 * events. captureHit picks a reward callback and records the target's health under a (target,
 * source) key; confirmDamage removes that key and pays XP based on the damage actually taken.
 * Entries that no Post event matches are discarded at the end of each server tick.
 */
package dev.fenmevan;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import slimeknights.tconstruct.library.tools.helper.ModifierLootingHandler;

final class CombatExperience {
    /**
     * Used as a map key through record equality, so the Post event must carry the same target and
     * an equal DamageSource to find its hit.
     */
    private record Impact(LivingEntity target, DamageSource source) {
    }

    private record Hit(ServerPlayer attacker, float healthBefore, IntConsumer reward) {
    }

    private final Map<Impact, Hit> pending = new HashMap<>();

    CombatExperience() {
        // LOWEST priority lets this listener run after listeners with higher priority have handled
        // the Pre event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::captureHit);
        NeoForge.EVENT_BUS.addListener(this::confirmDamage);
        NeoForge.EVENT_BUS.addListener(this::clearUnfinishedHits);
    }

    private void captureHit(LivingDamageEvent.Pre event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof ServerPlayer attacker) || !ToolEvolution.canEarnXp(attacker) || !(event.getEntity() instanceof Enemy)) {
            return;
        }

        IntConsumer reward = rewardFor(source, attacker);
        if (reward != null) {
            pending.put(new Impact(event.getEntity(), source), new Hit(attacker, event.getEntity().getHealth(), reward));
        }
    }

    /**
     * Tries a tracked arrow, then a special projectile, then direct melee with a hand-held weapon;
     * null means the hit earns nothing.
     */
    private static IntConsumer rewardFor(DamageSource source, ServerPlayer attacker) {
        if (source.is(DamageTypes.ARROW) && source.getDirectEntity() instanceof AbstractArrow arrow && RangedExperience.isTracked(arrow, attacker)) {
            return xp -> RangedExperience.award(arrow, attacker, xp);
        }

        IntConsumer special = SpecialProjectiles.rewardFor(source, attacker);
        if (special != null) {
            return special;
        }

        if (!source.is(DamageTypes.PLAYER_ATTACK) || source.getDirectEntity() != attacker) {
            return null;
        }

        // The Tinkers looting slot decides which hand attacked; any slot other than the two hands
        // earns nothing.
        EquipmentSlot slot = ModifierLootingHandler.getLootingSlot(attacker);
        if (slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) {
            return null;
        }

        ItemStack weapon = attacker.getItemBySlot(slot);
        // Stacked items and items that are not melee weapons earn nothing.
        if (weapon.getCount() != 1 || !ToolEvolution.isMeleeWeapon(weapon)) {
            return null;
        }

        return xp -> {
            // Identity check at payout: if the slot now holds a different stack object, the XP is
            // dropped.
            if (attacker.getItemBySlot(slot) == weapon) {
                ToolEvolution.award(attacker, weapon, xp);
            }
        };
    }

    private void confirmDamage(LivingDamageEvent.Post event) {
        Hit hit = pending.remove(new Impact(event.getEntity(), event.getSource()));
        // Eligibility is checked again, because it can change between the Pre and Post events.
        if (hit == null || !ToolEvolution.canEarnXp(hit.attacker())) {
            return;
        }

        // Overkill is not counted: with 4 health before, 10 new damage and 0 health after, the
        // damage is min(10, 4) = 4.
        float damage = Math.min(event.getNewDamage(), hit.healthBefore() - event.getEntity().getHealth());
        int xp = Progression.xpForCombatDamage(
                damage,
                DecimalSetting.multiplier(EvolutionConfig.COMBAT_MULTIPLIER.get()),
                EvolutionConfig.COMBAT_CAP.get()
        );
        if (xp > 0) {
            hit.reward().accept(xp);
        }
    }

    private void clearUnfinishedHits(ServerTickEvent.Post event) {
        // Clearing every tick keeps the map small and drops hits that never reached a Post event.
        pending.clear();
    }
}
