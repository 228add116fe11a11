/*
 * Credits longbow, crossbow and war pick XP to the exact weapon that fired an arrow.
 * Right-clicking such a weapon stamps a random id into its tool data. When an arrow then spawns,
 * the shooter, that id and the item type are copied into the arrow's persistent data. award later
 * checks that the arrow is still tracked for the player, marks it credited, and gives XP only when
 * exactly one matching weapon is in the player's inventory.
 */
package dev.fenmevan;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import slimeknights.tconstruct.library.tools.nbt.ToolStack;

final class RangedExperience {
    private static final Set<ResourceLocation> WEAPONS = Set.of(
            ResourceLocation.fromNamespaceAndPath("tconstruct", "longbow"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "crossbow"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "war_pick"));
    private static final ResourceLocation WEAPON_ID = ResourceLocation.fromNamespaceAndPath("fenmevan", "weapon_id");
    private static final String SHOT = "fenmevan:shot";

    RangedExperience() {
        // Both listeners run at LOWEST priority, after handlers registered at higher priorities.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::prepareWeapon);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::trackLaunch);
    }

    static boolean isRangedWeapon(ItemStack item) {
        return item != null && !item.isEmpty() && WEAPONS.contains(BuiltInRegistries.ITEM.getKey(item.getItem()));
    }

    private void prepareWeapon(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !ToolEvolution.canEarnXp(player)) return;
        ItemStack weapon = event.getItemStack();
        if (!isRangedWeapon(weapon) || !ToolStack.isInitialized(weapon)) return;
        ensureIdentity(ToolStack.from(weapon));
    }

    private static void ensureIdentity(ToolStack tool) {
        // Broken tools get no id, and an existing id is kept, so one weapon keeps the same id
        // across many shots.
        if (!tool.isBroken() && tool.getPersistentData().getString(WEAPON_ID).isEmpty()) {
            tool.getPersistentData().putString(WEAPON_ID, UUID.randomUUID().toString());
        }
    }

    private void trackLaunch(EntityJoinLevelEvent event) {
        // Skips the client side, arrows reloaded from a saved world, arrows already tagged, and
        // arrows not owned by a server player who can earn XP.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()
                || !(event.getEntity() instanceof AbstractArrow arrow)
                || arrow.getPersistentData().contains(SHOT)
                || !(arrow.getOwner() instanceof ServerPlayer player) || !ToolEvolution.canEarnXp(player)) return;
        track(arrow, player, arrow.getWeaponItem());
    }

    private static void track(AbstractArrow arrow, ServerPlayer player, ItemStack sourceWeapon) {
        String id = weaponId(sourceWeapon);
        // The id is empty when the weapon is not one of the three ranged tools, is uninitialized
        // or never got an id, so such arrows stay untracked.
        if (id.isEmpty()) return;
        CompoundTag shot = new CompoundTag();
        shot.putUUID("shooter", player.getUUID());
        shot.putString("weapon_id", id);
        shot.putString("weapon_type", BuiltInRegistries.ITEM.getKey(sourceWeapon.getItem()).toString());
        arrow.getPersistentData().put(SHOT, shot);
    }

    static boolean isTracked(AbstractArrow arrow, ServerPlayer player) {
        CompoundTag data = arrow.getPersistentData();
        // The arrow's owner must still be this same player object, not just a player with the same
        // UUID.
        if (!data.contains(SHOT, Tag.TAG_COMPOUND) || arrow.getOwner() != player) return false;
        CompoundTag shot = data.getCompound(SHOT);
        // A credited arrow no longer counts as tracked, which keeps award from paying twice.
        return !shot.getBoolean("credited") && shot.hasUUID("shooter") && shot.getUUID("shooter").equals(player.getUUID());
    }

    static void award(AbstractArrow arrow, ServerPlayer player, int xp) {
        if (!isTracked(arrow, player)) return;
        CompoundTag shot = arrow.getPersistentData().getCompound(SHOT);
        // Marked before the inventory search, so an arrow credits at most once even when no weapon
        // is found or the match is ambiguous.
        shot.putBoolean("credited", true);
        String id = shot.getString("weapon_id"), type = shot.getString("weapon_type");
        if (id.isEmpty() || type.isEmpty()) return;
        ItemStack original = ItemStack.EMPTY;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack candidate = inventory.getItem(slot);
            if (!candidate.isEmpty() && BuiltInRegistries.ITEM.getKey(candidate.getItem()).toString().equals(type)
                    && id.equals(weaponId(candidate))) {
                // More than one matching weapon: the source is ambiguous, so nothing is awarded.
                if (!original.isEmpty()) return;
                original = candidate;
            }
        }
        // Nothing is awarded when the weapon has left the inventory.
        if (!original.isEmpty()) ToolEvolution.award(player, original, xp);
    }

    private static String weaponId(ItemStack weapon) {
        return isRangedWeapon(weapon) && ToolStack.isInitialized(weapon) ? ToolStack.from(weapon).getPersistentData().getString(WEAPON_ID) : "";
    }
}
