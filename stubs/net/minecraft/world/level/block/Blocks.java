// Stand-in for Minecraft's Blocks: the few blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true, BlockTags.MINEABLE_WITH_PICKAXE);
    public static final Block DIRT = new Block(false, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final Block FARMLAND = new Block(false, BlockTags.MINEABLE_WITH_SHOVEL);
    public static final CropBlock WHEAT = new CropBlock();

    private Blocks() {
    }
}
