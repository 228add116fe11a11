// Stand-in for Minecraft's DeltaTracker: the frame timing handed to each GUI layer, which the mod never reads.
package net.minecraft.client;

public interface DeltaTracker {
}
