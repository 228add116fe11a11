// Stand-in for Minecraft's CropBlock: a crop with ages 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    private static final int MAX_AGE = 7;

    public CropBlock() {
        super(false, BlockTags.CROPS, BlockTags.MINEABLE_WITH_HOE);
    }

    public BlockState getStateForAge(int age) {
        // Clamps out-of-range ages here; Minecraft's setValue throws instead.
        return new BlockState(this, Math.clamp(age, 0, MAX_AGE));
    }

    public boolean isMaxAge(BlockState state) {
        return state.getAge() >= MAX_AGE;
    }
}
