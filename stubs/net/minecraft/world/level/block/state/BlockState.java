// Stand-in for Minecraft's BlockState: a block with its age, for crops.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block getBlock, int getAge) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean is(TagKey<Block> tag) {
        return getBlock.is(tag);
    }

    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }
}
