/*
 * Collects tool XP gains for each player and each exact stack instance during a tick, then sends
 * one XpNotice per item on the server post-tick. The notice carries the total gained and whether
 * the level rose. Level-up messages do not wait for the tick; they go out at once as LevelNotice.
 * The client side installs its handlers through setClientReceiver, and the defaults ignore every
 * packet.
 */
package dev.fenmevan;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/// Pools repeated tool awards and sends one packet per item and tick.
final class XpFeedback {
    /**
     * Both maps compare by identity, so two equal stacks in different slots are pooled separately.
     */
    private static final Map<ServerPlayer, Map<ItemStack, Gain>> PENDING = new IdentityHashMap<>();
    /**
     * The receivers are volatile so that a later setClientReceiver call is visible to handlers
     * running on other threads.
     */
    private static volatile Consumer<XpNotice> clientReceiver = notice -> {
    };
    private static volatile Consumer<LevelNotice> levelReceiver = notice -> {
    };

    private XpFeedback() {
    }

    static void register(RegisterPayloadHandlersEvent event) {
        // Registers both payloads as server-to-client messages under one registrar version.
        event.registrar("4")
                .playToClient(XpNotice.TYPE, XpNotice.CODEC,
                        (notice, context) -> clientReceiver.accept(notice))
                .playToClient(LevelNotice.TYPE, LevelNotice.CODEC,
                        (notice, context) -> levelReceiver.accept(notice));
    }

    static void setClientReceiver(Consumer<XpNotice> receiver, Consumer<LevelNotice> levels) {
        clientReceiver = receiver;
        levelReceiver = levels;
    }

    static void levelUp(ServerPlayer player, Component message, boolean sound) {
        PacketDistributor.sendToPlayer(player, new LevelNotice(message, sound));
    }

    static void recordGain(ServerPlayer player, ItemStack item, Progression.State before,
                                   Progression.State after) {
        // Only a rise in total XP is pooled. The merge keeps the earliest before and the latest
        // after. For example, awards that take the total from 10 to 15 and then from 15 to 22 in
        // one tick become one gain of 12.
        if (after.total() > before.total()) {
            PENDING.computeIfAbsent(player, ignored -> new IdentityHashMap<>())
                    .merge(item, new Gain(before, after),
                            (previous, next) -> new Gain(previous.before(), next.after()));
        }
    }

    static void flush(ServerTickEvent.Post event) {
        Iterator<Map.Entry<ServerPlayer, Map<ItemStack, Gain>>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ServerPlayer, Map<ItemStack, Gain>> entry = iterator.next();
            ServerPlayer player = entry.getKey();
            // Entries that belong to another server wait for that server's tick.
            if (player.getServer() != event.getServer()) {
                continue;
            }
            Map<ItemStack, Gain> gains = entry.getValue();
            iterator.remove();
            // A player object that is no longer the current one in the player list, for example
            // after leaving, gets nothing, and its pool is dropped.
            if (event.getServer().getPlayerList().getPlayer(player.getUUID()) != player) {
                continue;
            }
            gains.forEach((item, gain) -> {
                Progression.State after = gain.after();
                Progression.State before = gain.before();
                PacketDistributor.sendToPlayer(player, new XpNotice(equipmentSlot(player, item),
                        after.total() - before.total(), after.level() > before.level()));
            });
        }
    }

    /**
     * Returns the name of the slot that holds this exact instance. The offhand counts only for
     * shields, and an item that is not equipped gives an empty string.
     */
    private static String equipmentSlot(ServerPlayer player, ItemStack item) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (player.getItemBySlot(slot) == item) {
                return slot == EquipmentSlot.OFFHAND && !DefenseExperience.isShield(item) ? "" : slot.getName();
            }
        }
        return "";
    }

    private record Gain(Progression.State before, Progression.State after) {
    }
}
