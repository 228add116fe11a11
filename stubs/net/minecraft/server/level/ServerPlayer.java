// Stand-in for Minecraft's ServerPlayer: the player on the server, with inventory, game mode, permission and chat.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends LivingEntity {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final Inventory inventory = new Inventory();
    private int permissionLevel;

    public ServerPlayer(ServerLevel level) {
        super(level, 20);
    }

    public MinecraftServer getServer() {
        return ((ServerLevel) level()).getServer();
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventory.slotOf(slot), stack);
    }

    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == ServerPlayerGameMode.GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == ServerPlayerGameMode.GameType.SPECTATOR;
    }

    /**
     * Permission is a plain field here, 0 until set, whereas the real player's level comes from
     * the server's operator list.
     */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel);
    }

    /// The one player is also the client's player, so system messages land in the client's chat.
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
