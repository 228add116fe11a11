// Stand-in for Minecraft's TagKey: a tag's name within one registry ("block" or "item").
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(String registry, ResourceLocation location) {
}
