// Stand-in for Minecraft's GuiGraphics: records each draw, at its position after the pose's scale, instead of rendering.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final List<String> draws = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public List<String> draws() {
        return draws;
    }

    /**
     * Applies only the pose's scale, with no translation or rotation.
     */
    private String at(int x, int y) {
        return Math.round(x * pose.scale()) + "," + Math.round(y * pose.scale());
    }

    /**
     * The shadow flag is ignored.
     */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        draws.add("text \"%s\" at %s color %08X".formatted(text.getString(), at(x, y), color));
        return x + font.width(text);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        draws.add("fill %s to %s color %08X".formatted(at(minX, minY), at(maxX, maxY), color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        draws.add("item %s at %s".formatted(BuiltInRegistries.ITEM.getKey(stack.getItem()), at(x, y)));
    }

    public static final class PoseStack {
        private final Deque<Float> scales = new ArrayDeque<>(List.of(1F));

        float scale() {
            return scales.peek();
        }

        public void pushPose() {
            scales.push(scale());
        }

        public void popPose() {
            scales.pop();
        }

        /**
         * Uses x for both axes and ignores y and z, where the real pose scales each axis
         * separately.
         */
        public void scale(float x, float y, float z) {
            scales.push(scales.pop() * x);
        }
    }
}
