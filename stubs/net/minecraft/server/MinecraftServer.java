// Stand-in for Minecraft's MinecraftServer: its players, its commands, and the end of each tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tick() {
        // Only Post is posted here, whereas the real server posts ServerTickEvent.Pre, ticks its
        // levels and then posts Post.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public static final class PlayerList {
        private final Map<UUID, ServerPlayer> players = new HashMap<>();

        public void placeNewPlayer(ServerPlayer player) {
            players.put(player.getUUID(), player);
        }

        public void remove(ServerPlayer player) {
            players.remove(player.getUUID());
        }

        public ServerPlayer getPlayer(UUID id) {
            return players.get(id);
        }
    }
}
