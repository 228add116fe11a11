// Stand-in for NeoForge's BlockEvent: a block at a position, and a tool about to modify it.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.ItemAbilities;

/**
 * NeoForge's BlockEvent also exposes the level.
 */
public abstract class BlockEvent extends Event {
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /**
     * Lacks NeoForge's setFinalState, so listeners here can only cancel, not swap in another
     * result state.
     */
    public static final class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final UseOnContext context;
        private final ItemAbilities.ItemAbility itemAbility;
        private final boolean simulate;

        public BlockToolModificationEvent(UseOnContext context, BlockState state, ItemAbilities.ItemAbility itemAbility, boolean simulate) {
            super(context.getClickedPos(), state);
            this.context = context;
            this.itemAbility = itemAbility;
            this.simulate = simulate;
        }

        public UseOnContext getContext() {
            return context;
        }

        public ItemAbilities.ItemAbility getItemAbility() {
            return itemAbility;
        }

        public boolean isSimulated() {
            return simulate;
        }
    }
}
