// Stand-in for Minecraft's SoundEvents: the sound the level-up chime plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final ResourceLocation ANVIL_USE = ResourceLocation.fromNamespaceAndPath("minecraft", "block.anvil.use");

    private SoundEvents() {
    }
}
