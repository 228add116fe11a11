/*
 * Tracks hoe tilling by players who can earn XP and pays tool XP only once the target block has
 * actually become Farmland. The track listener runs during the tool-modification event, before the
 * world changes, and stores each attempt in the pending map keyed by level and position. At the
 * end of each server tick, confirm drains the entries for that server and re-checks the player,
 * hand, stack and block. It then awards the configured till XP through ToolEvolution.award.
 */
package dev.fenmevan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/// Grants tool XP for manual tilling only when vanilla creates Farmland.
final class TillingExperience {
    /**
     * Keyed by level as well as position, so the same coordinates in two dimensions stay separate
     * entries.
     */
    private record Position(ServerLevel level, BlockPos pos) {
    }

    /**
     * Stores the exact stack instance, so confirm can tell by identity whether the player still
     * holds that same stack in that hand.
     */
    private record Attempt(ServerPlayer player, InteractionHand hand, ItemStack tool) {
    }

    /**
     * Shared between track and confirm; an entry lives from the tilling event until the next
     * post-tick of its server.
     */
    private final Map<Position, Attempt> pending = new HashMap<>();

    TillingExperience() {
        // LOWEST runs after other listeners, so their cancellation is seen before we track it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::track);
        // Default priority is enough here, because confirm only runs once the tick has finished.
        NeoForge.EVENT_BUS.addListener(this::confirm);
    }

    private void track(BlockEvent.BlockToolModificationEvent event) {
        UseOnContext context = event.getContext();
        // Simulated events are skipped because they do not change the world, and blocks that are
        // already Farmland are skipped because tilling them creates nothing new.
        if (!event.isCanceled() && !event.isSimulated() && event.getItemAbility() == ItemAbilities.HOE_TILL
                && context.getPlayer() instanceof ServerPlayer player && ToolEvolution.canEarnXp(player)
                && context.getLevel() instanceof ServerLevel level && !event.getState().is(Blocks.FARMLAND)) {
            ItemStack tool = context.getItemInHand();
            if (ToolEvolution.eligible(tool)) {
                // The position is made immutable so that a reused mutable position cannot change
                // the key later. putIfAbsent keeps only the first attempt per block per tick, so
                // duplicate events pay at most once.
                pending.putIfAbsent(new Position(level, event.getPos().immutable()),
                        new Attempt(player, context.getHand(), tool));
            }
        }
    }

    private void confirm(ServerTickEvent.Post event) {
        Iterator<Map.Entry<Position, Attempt>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Position, Attempt> entry = iterator.next();
            Position position = entry.getKey();
            // Entries that belong to another server are left in the map for that server's own
            // tick.
            if (position.level().getServer() != event.getServer()) {
                continue;
            }
            Attempt attempt = entry.getValue();
            // Each entry is removed before it is checked, so it is judged exactly once whether or
            // not it pays.
            iterator.remove();
            ServerPlayer player = attempt.player();
            // Switching or using up the stack, changing level, or an unloaded chunk all cancel the
            // award; the hasChunkAt guard keeps getBlockState from reaching into unloaded terrain.
            if (player.level() == position.level() && ToolEvolution.canEarnXp(player)
                    && player.getItemInHand(attempt.hand()) == attempt.tool()
                    && position.level().hasChunkAt(position.pos())
                    && position.level().getBlockState(position.pos()).is(Blocks.FARMLAND)) {
                // award still re-checks eligibility and breakage on its own.
                ToolEvolution.award(player, attempt.tool(), EvolutionConfig.TILL_XP.get());
            }
        }
    }
}
