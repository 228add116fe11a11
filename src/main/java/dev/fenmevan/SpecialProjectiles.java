/*
 * Awards javelin XP at most once per thrown javelin, using a flag in the projectile's persistent
 * data.
 */
package dev.fenmevan;

import java.util.function.IntConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.tools.entity.ThrownTool;

final class SpecialProjectiles {
    private static final ResourceLocation JAVELIN = ResourceLocation.fromNamespaceAndPath("tconstruct", "javelin");
    private static final String CREDITED = "fenmevan:throw_credited";

    static boolean isJavelin(ItemStack stack) {
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(JAVELIN);
    }

    // Returns a one-shot XP award for a javelin throw, or null when the damage did not come from one.
    static IntConsumer rewardFor(DamageSource source, ServerPlayer player) {
        // Only a thrown tool entity whose owner is this player qualifies.
        if (!(source.getDirectEntity() instanceof ThrownTool projectile) || projectile.getOwner() != player) return null;
        ItemStack thrown = projectile.getPickupItemStackOrigin();
        CompoundTag data = projectile.getPersistentData();
        if (!isJavelin(thrown) || data.getBoolean(CREDITED)) return null;
        // The flag is checked again inside the consumer, so calling it twice awards only once; XP
        // goes to the stack returned by getPickupItemStackOrigin.
        return xp -> {
            if (!data.getBoolean(CREDITED)) {
                data.putBoolean(CREDITED, true);
                ToolEvolution.award(player, thrown, xp);
            }
        };
    }

    private SpecialProjectiles() {
    }
}
