// Stand-in for Tinkers' ModifiableItem: a tool that can be thrown, or that harvests mature crops with a right click.
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import slimeknights.tconstruct.library.events.TinkerToolEvent;
import slimeknights.tconstruct.tools.entity.ThrownTool;

public class ModifiableItem extends Item {
    public ModifiableItem(Properties properties) {
        super(properties);
    }

    /// A thrown tool leaves the hand and flies as the stack itself.
    @Override
    public void use(ServerLevel level, ServerPlayer player, InteractionHand hand) {
        if (useKind() != Use.THROW) {
            super.use(level, player, hand);
            return;
        }
        ItemStack tool = player.getItemInHand(hand);
        player.setItemInHand(hand, ItemStack.EMPTY);
        level.addFreshEntity(new ThrownTool(level, player, tool));
    }

    /// A tool that tills also harvests a mature crop and replants it at age 0, unless a listener denies it.
    @Override
    public void useOn(UseOnContext context) {
        ServerLevel level = (ServerLevel) context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        if (!canPerformAction(ItemAbilities.HOE_TILL) || !(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)) {
            super.useOn(context);
        } else if (NeoForge.EVENT_BUS.post(new TinkerToolEvent.ToolHarvestEvent(
                context, state, TinkerToolEvent.InteractionSource.RIGHT_CLICK)).getResult() != TinkerToolEvent.Result.DENY) {
            level.setBlock(context.getClickedPos(), crop.getStateForAge(0));
        }
    }
}
