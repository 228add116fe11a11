// Stand-in for Minecraft's UseOnContext: a player using the item in a hand on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record UseOnContext(ServerPlayer getPlayer, InteractionHand getHand, BlockPos getClickedPos) {
    public Level getLevel() {
        return getPlayer.level();
    }

    public ItemStack getItemInHand() {
        return getPlayer.getItemInHand(getHand);
    }
}
