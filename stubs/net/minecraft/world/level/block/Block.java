// Stand-in for Minecraft's Block: its tags, whether it needs the right tool to drop, and its item.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Set<TagKey<Block>> tags;
    private final boolean requiresTool;
    /**
     * Each block gets its own plain item here, not the registered block item the real asItem
     * returns.
     */
    private final Item item = new Item(new Item.Properties());
    private final BlockState defaultState = new BlockState(this, 0);

    @SafeVarargs
    public Block(boolean requiresTool, TagKey<Block>... tags) {
        this.requiresTool = requiresTool;
        this.tags = Set.of(tags);
    }

    public boolean is(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean requiresCorrectToolForDrops() {
        return requiresTool;
    }

    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
