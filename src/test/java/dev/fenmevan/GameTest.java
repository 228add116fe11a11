/*
 * Supplies the fixture every test class shares. GAME, CLIENT and player are the same objects in
 * every test, so reset must undo whatever a test changed. Helpers build Tinkers' Construct tools
 * by id path, put them in the main hand, and read a stack's progress, a tick's draw calls and the
 * chat lines as plain strings.
 */
package dev.fenmevan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Loader;
import org.junit.jupiter.api.BeforeEach;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/// The game loaded once through the loader, reset before each test: default configs, empty hands, no chat.
abstract class GameTest {
    static final Loader GAME = load();
    static final Minecraft CLIENT = Minecraft.getInstance();
    final ServerPlayer player = GAME.player;

    private static Loader load() {
        try {
            // A failed start becomes an IllegalStateException, because a static initializer cannot
            // throw checked exceptions; every test class then fails to initialize.
            return Loader.start(Path.of("target/game"));
        } catch (Exception failed) {
            throw new IllegalStateException(failed);
        }
    }

    @BeforeEach
    void reset() throws IOException {
        // Ticking first lets work queued by the previous test, such as end-of-tick payouts, run
        // before the directory is wiped.
        GAME.tick();
        try (Stream<Path> files = Files.walk(GAME.gameDir)) {
            // Reverse order puts each child path before its parent, so files are deleted before
            // the folders holding them; loadConfigs then writes fresh default files.
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
        GAME.loadConfigs();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        player.gameMode.changeGameModeForPlayer(ServerPlayerGameMode.GameType.SURVIVAL);
        player.getInventory().selected = 0;
        player.setHealth(20);
        // Level 4 makes the player an operator for the commands; ProgressTest lowers it to check
        // refusal.
        player.setPermissionLevel(4);
        // A new client level drops the HUD's cached rows and notices.
        CLIENT.level = new ClientLevel();
        CLIENT.gui.getChat().messages.clear();
        CLIENT.getSoundManager().played.clear();
    }

    static ItemStack tool(String name) {
        return ToolStack.build(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("tconstruct", name)));
    }

    /**
     * Returns the very stack placed in the hand, so its XP can be read after the game updates it.
     */
    ItemStack hold(String name) {
        ItemStack stack = tool(name);
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    static Progression.State progress(ItemStack stack) {
        return ToolEvolution.progressFor(stack);
    }

    /**
     * Total XP earned over all levels, not the amount within the current level.
     */
    static long xp(ItemStack stack) {
        return progress(stack).total();
    }

    static List<String> draws() {
        // Each call ticks the game once and returns that tick's draw calls.
        return GAME.tick().draws();
    }

    static List<String> chat() {
        return CLIENT.gui.getChat().messages.stream().map(Component::getString).toList();
    }
}
