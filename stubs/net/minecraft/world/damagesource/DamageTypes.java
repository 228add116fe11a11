// Stand-in for Minecraft's DamageTypes: the damage types of the stand-in game's attacks.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceLocation PLAYER_ATTACK = ResourceLocation.fromNamespaceAndPath("minecraft", "player_attack");
    public static final ResourceLocation MOB_ATTACK = ResourceLocation.fromNamespaceAndPath("minecraft", "mob_attack");
    public static final ResourceLocation ARROW = ResourceLocation.fromNamespaceAndPath("minecraft", "arrow");

    private DamageTypes() {
    }
}
