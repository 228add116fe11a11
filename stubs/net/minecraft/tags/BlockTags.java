// Stand-in for Minecraft's BlockTags: the block tags that tools mine.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
    public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    public static final TagKey<Block> CROPS = create("crops");

    private static TagKey<Block> create(String path) {
        return new TagKey<>("block", ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    private BlockTags() {
    }
}
