/*
 * Awards XP to shields for blocked hostile hits and to Tinkers armor for hostile damage taken, and
 * defers every award to the end of the server tick. blocked and damaged compute an amount and
 * queue a Gain that holds the exact stack; flush pays a gain only if the player can still earn XP
 * and the slot still holds that same stack object. An attack counts as hostile when its source
 * entity is an Enemy hitting directly or through a projectile.
 */
package dev.fenmevan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

final class DefenseExperience {
    static final List<EquipmentSlot> ARMOR_SLOTS = List.of(
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    );

    private record Gain(ServerPlayer player, EquipmentSlot slot, ItemStack item, int xp) {
    }

    /**
     * Gains from every server share one list; flush only handles the entries of the server that is
     * ticking.
     */
    private final List<Gain> pending = new ArrayList<>();

    DefenseExperience() {
        // LOWEST priority lets the cancel and blocked flags reflect the listeners that ran before
        // it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::blocked);
        NeoForge.EVENT_BUS.addListener(this::damaged);
        NeoForge.EVENT_BUS.addListener(this::flush);
    }

    static boolean isArmor(ItemStack item) {
        return item.getItem() instanceof ModifiableArmorItem;
    }

    static boolean isShield(ItemStack item) {
        return item.is(TinkerTags.Items.SHIELDS);
    }

    static boolean isDefensive(ItemStack item) {
        return isArmor(item) || isShield(item);
    }

    private static boolean isHostileAttack(DamageSource source) {
        return source.getEntity() instanceof Enemy
                && (source.getDirectEntity() == source.getEntity() || source.getDirectEntity() instanceof Projectile);
    }

    private void blocked(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !EvolutionConfig.SHIELD_ENABLED.get()
                || !ToolEvolution.canEarnXp(player)
                || !isHostileAttack(event.getDamageSource())
                || event.isCanceled()
                || !event.getBlocked()) {
            return;
        }

        // The shield must be the item currently in use, and its slot comes from the hand that is
        // using it.
        ItemStack shield = player.getUseItem();
        if (!isShield(shield)) {
            return;
        }

        EquipmentSlot slot = player.getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        int xp = Progression.xpForBlockedDamage(
                event.getBlockedDamage(),
                DecimalSetting.multiplier(EvolutionConfig.SHIELD_MULTIPLIER.get())
        );
        enqueue(player, slot, shield, xp);
    }

    private void damaged(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !EvolutionConfig.ARMOR_ENABLED.get()
                || !ToolEvolution.canEarnXp(player)
                || !isHostileAttack(event.getSource())) {
            return;
        }

        // Example: original damage 10 with 0 blocked, new damage 6 and an armor reduction of 3
        // gives min(10, 9) = 9.
        float damage = Math.min(
                event.getOriginalDamage() - event.getBlockedDamage(),
                event.getNewDamage() + event.getReduction(DamageContainer.Reduction.ARMOR)
        );
        // Non-finite or non-positive damage earns nothing.
        if (!Float.isFinite(damage) || damage <= 0.0F) {
            return;
        }

        double variation = DecimalSetting.multiplier(EvolutionConfig.ARMOR_VARIATION.get());
        // A uniform factor in [1 - v, 1 + v): with a variation of 0.2 it falls between 0.8 and
        // 1.2, and one roll is shared by every armor piece.
        double factor = 1.0 + (player.getRandom().nextDouble() * 2.0 - 1.0) * variation;
        int xp = Progression.xpForArmorDamage(
                damage,
                DecimalSetting.multiplier(EvolutionConfig.ARMOR_MULTIPLIER.get()),
                factor
        );
        // Every Tinkers armor piece worn receives the same XP amount.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = player.getItemBySlot(slot);
            if (isArmor(armor)) {
                enqueue(player, slot, armor, xp);
            }
        }
    }

    private void enqueue(ServerPlayer player, EquipmentSlot slot, ItemStack item, int xp) {
        // Gains of zero or less are never queued.
        if (xp > 0) {
            pending.add(new Gain(player, slot, item, xp));
        }
    }

    private void flush(ServerTickEvent.Post event) {
        Iterator<Gain> iterator = pending.iterator();
        while (iterator.hasNext()) {
            Gain gain = iterator.next();
            ServerPlayer player = gain.player();
            if (player.getServer() != event.getServer()) {
                continue;
            }
            // The gain is removed before the checks, so a failed check discards it rather than
            // retrying next tick.
            iterator.remove();
            // Identity check: a swapped or replaced stack loses the gain.
            if (ToolEvolution.canEarnXp(player) && player.getItemBySlot(gain.slot()) == gain.item()) {
                ToolEvolution.award(player, gain.item(), gain.xp());
            }
        }
    }
}
