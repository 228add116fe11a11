/*
 * Awards farming-tool XP for harvesting fully grown crops with a Tinkers tool. trackHarvest
 * records one attempt per block position when a harvest event fires on a mature crop. At the end
 * of the server tick, finishHarvests checks what the block became and awards CROP_XP if the crop
 * is gone or has been reset to a younger age. countBreakInstead drops a pending attempt for a
 * position, so another path can count that block instead.
 */
package dev.fenmevan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import slimeknights.tconstruct.library.events.TinkerToolEvent;

final class CropExperience {
    private record Position(ServerLevel level, BlockPos pos) {
    }

    private record Attempt(ServerPlayer player, EquipmentSlot slot, ItemStack tool, CropBlock crop) {
    }

    private final Map<Position, Attempt> pending = new HashMap<>();

    CropExperience() {
        // LOWEST priority lets this listener see a DENY result set by other listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::trackHarvest);
        NeoForge.EVENT_BUS.addListener(this::finishHarvests);
    }

    private void trackHarvest(TinkerToolEvent.ToolHarvestEvent event) {
        if (event.getResult() == TinkerToolEvent.Result.DENY
                || !(event.getPlayer() instanceof ServerPlayer player)
                || !ToolEvolution.canEarnXp(player)
                || !ToolEvolution.isFarmingTool(event.getStack())
                || !isMatureCrop(event.getState())) {
            return;
        }

        // The slot comes from the tool's source and the hand used in the interaction context.
        EquipmentSlot slot = event.getSource().getSlot(event.getContext().getHand());
        // immutable() keeps the key fixed even if the event's position object is later changed.
        Position position = new Position(event.getWorld(), event.getPos().immutable());
        // The first attempt at a position within a tick wins, so repeated events do not count
        // twice.
        pending.putIfAbsent(position, new Attempt(player, slot, event.getStack(), (CropBlock) event.getState().getBlock()));
    }

    private void finishHarvests(ServerTickEvent.Post event) {
        Iterator<Map.Entry<Position, Attempt>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Position, Attempt> entry = iterator.next();
            Position position = entry.getKey();
            // Entries for another server are kept for that server's own tick.
            if (position.level().getServer() != event.getServer()) {
                continue;
            }
            // The entry is removed before the checks, so an attempt that fails them is still
            // discarded.
            iterator.remove();

            Attempt attempt = entry.getValue();
            // The player must still be in that level, alive and eligible, holding the very same
            // stack object, and the chunk must be loaded.
            if (attempt.player().level() != position.level()
                    || !attempt.player().isAlive()
                    || !ToolEvolution.canEarnXp(attempt.player())
                    || attempt.player().getItemBySlot(attempt.slot()) != attempt.tool()
                    || !position.level().hasChunkAt(position.pos())) {
                continue;
            }

            BlockState after = position.level().getBlockState(position.pos());
            // Air means the crop was harvested, and the same crop below max age means it was
            // replanted; a crop that is still mature earns nothing.
            if (after.isAir() || (after.is(attempt.crop()) && !attempt.crop().isMaxAge(after))) {
                ToolEvolution.award(attempt.player(), attempt.tool(), EvolutionConfig.CROP_XP.get());
            }
        }
    }

    void countBreakInstead(ServerLevel level, BlockPos pos) {
        pending.remove(new Position(level, pos));
    }

    static boolean isMatureCrop(BlockState state) {
        return state.getBlock() instanceof CropBlock crop && crop.isMaxAge(state);
    }
}
