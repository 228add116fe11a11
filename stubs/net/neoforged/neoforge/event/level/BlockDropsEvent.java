// Stand-in for NeoForge's BlockDropsEvent: a broken block's drops, its breaker and the tool used.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

public final class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final ServerLevel level;
    /**
     * Holds stacks here, while NeoForge's list holds ItemEntity objects.
     */
    private final List<ItemStack> drops;
    private final Entity breaker;
    private final ItemStack tool;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, List<ItemStack> drops, Entity breaker, ItemStack tool) {
        super(pos, state);
        this.level = level;
        this.drops = drops;
        this.breaker = breaker;
        this.tool = tool;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public Entity getBreaker() {
        return breaker;
    }

    public ItemStack getTool() {
        return tool;
    }
}
