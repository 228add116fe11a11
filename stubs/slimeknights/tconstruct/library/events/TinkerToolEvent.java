// Stand-in for Tinkers' TinkerToolEvent: a tool about to harvest a crop with a right click, which a listener may deny.
package slimeknights.tconstruct.library.events;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;

public abstract class TinkerToolEvent extends Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    public enum InteractionSource {
        RIGHT_CLICK;

        public EquipmentSlot getSlot(InteractionHand hand) {
            return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        }
    }

    private final ItemStack stack;

    protected TinkerToolEvent(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public static final class ToolHarvestEvent extends TinkerToolEvent {
        private final UseOnContext context;
        private final BlockState state;
        private final InteractionSource source;
        private Result result = Result.DEFAULT;

        public ToolHarvestEvent(UseOnContext context, BlockState state, InteractionSource source) {
            super(context.getItemInHand());
            this.context = context;
            this.state = state;
            this.source = source;
        }

        public UseOnContext getContext() {
            return context;
        }

        public ServerPlayer getPlayer() {
            return context.getPlayer();
        }

        public ServerLevel getWorld() {
            return (ServerLevel) context.getLevel();
        }

        public BlockPos getPos() {
            return context.getClickedPos();
        }

        public BlockState getState() {
            return state;
        }

        public InteractionSource getSource() {
            return source;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }
}
