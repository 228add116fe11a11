// Stand-in for Minecraft's ServerPlayerGameMode: the player's game type and what breaking, using and attacking do.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import slimeknights.tconstruct.library.tools.helper.ModifierLootingHandler;

public final class ServerPlayerGameMode {
    public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }

    private final ServerPlayer player;
    private GameType type = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return type;
    }

    public void changeGameModeForPlayer(GameType type) {
        this.type = type;
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = (ServerLevel) player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        ItemStack tool = player.getMainHandItem();
        List<ItemStack> drops = new ArrayList<>();
        // The game type is never checked: creative and spectator players get drops here, and no
        // BreakEvent is posted nor the tool damaged, unlike the real game.
        if (!state.getBlock().requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state)) {
            drops.add(new ItemStack(state.getBlock().asItem()));
        }
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, drops, player, tool));
        level.setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    public void useItem(InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled()) {
            stack.getItem().use((ServerLevel) player.level(), player, hand);
        }
    }

    public void useItemOn(InteractionHand hand, BlockPos pos) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            // No PlayerInteractEvent.RightClickBlock is posted before useOn, unlike the real game.
            stack.getItem().useOn(new UseOnContext(player, hand, pos));
        }
    }

    public void attack(LivingEntity target, InteractionHand hand) {
        ItemStack weapon = player.getItemInHand(hand);
        ModifierLootingHandler.setLootingSlot(player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        target.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, player, player), weapon.isEmpty() ? 1 : weapon.getItem().getAttackDamage());
    }
}
