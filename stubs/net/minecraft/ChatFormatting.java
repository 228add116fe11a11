// Stand-in for Minecraft's ChatFormatting: the colours the mod and the command feedback use.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    RED
}
