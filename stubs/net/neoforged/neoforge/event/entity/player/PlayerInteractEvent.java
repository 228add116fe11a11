// Stand-in for NeoForge's PlayerInteractEvent: a player's right click with an item in a hand.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final ServerPlayer player;
    private final InteractionHand hand;

    protected PlayerInteractEvent(ServerPlayer player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    /**
     * Always a ServerPlayer here; NeoForge's returns Player, fired on the client side too.
     */
    public ServerPlayer getEntity() {
        return player;
    }

    public ItemStack getItemStack() {
        return player.getItemInHand(hand);
    }

    public static final class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(ServerPlayer player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
