// Stand-in for Minecraft's LivingEntity: health, equipment, the item in use, and taking damage as the game does.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private InteractionHand usedHand;

    public LivingEntity(Level level, float health) {
        super(level);
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isAlive() {
        return health > 0;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public void startUsingItem(InteractionHand hand) {
        usedHand = hand;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand == null ? InteractionHand.MAIN_HAND : usedHand;
    }

    public ItemStack getUseItem() {
        return usedHand == null ? ItemStack.EMPTY : getItemInHand(usedHand);
    }

    /// A raised shield blocks the hit, worn armor reduces the rest, then Pre, the health, then Post.
    public boolean hurt(DamageSource source, float amount) {
        // No LivingIncomingDamageEvent is posted and there are no invulnerability ticks here,
        // unlike the real entity.
        if (!isAlive() || amount <= 0) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        // Any item in use with SHIELD_BLOCK counts as raised, with no facing or use-time check
        // such as the real isBlocking makes.
        if (getUseItem().getItem() != null && getUseItem().getItem().canPerformAction(ItemAbilities.SHIELD_BLOCK)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, container));
            if (!block.isCanceled() && block.getBlocked()) {
                container.setBlockedDamage(block.getBlockedDamage());
            }
        }
        float rest = amount - container.getBlockedDamage();
        if (rest <= 0) {
            return false;
        }
        int armor = 0;
        for (EquipmentSlot slot : EnumSet.range(EquipmentSlot.FEET, EquipmentSlot.HEAD)) {
            armor += getItemBySlot(slot).getItem() instanceof ModifiableArmorItem piece ? piece.getDefense() : 0;
        }
        // Only ModifiableArmorItem defense counts, at 4% per point up to 20, with no toughness or
        // damage term as in the real formula: 10 damage against 15 armor loses 6 and leaves 4.
        container.setReduction(DamageContainer.Reduction.ARMOR, rest * Math.min(20, armor) / 25F);
        container.setNewDamage(rest - container.getReduction(DamageContainer.Reduction.ARMOR));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        // A hit reduced to nothing before it lands is cancelled and never reaches Post.
        if (container.getNewDamage() <= 0) {
            return false;
        }
        health = Math.max(0, health - container.getNewDamage());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        return true;
    }
}
