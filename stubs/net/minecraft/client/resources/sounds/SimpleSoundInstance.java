// Stand-in for Minecraft's SimpleSoundInstance: a sound with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public record SimpleSoundInstance(ResourceLocation sound, float volume, float pitch) {
    public static SimpleSoundInstance forUI(ResourceLocation sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }
}
