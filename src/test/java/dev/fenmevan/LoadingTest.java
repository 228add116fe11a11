/*
 * Checks what loading the game registered: the server and client config files, the two payload
 * channels, the HUD layer and the command's subcommands.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class LoadingTest extends GameTest {
    @Test
    void loadsConfigsPayloadsHudAndCommands() throws Exception {
        String server = Files.readString(GAME.gameDir.resolve("serverconfig/fenmevan-server.toml"));
        String client = Files.readString(GAME.gameDir.resolve("config/fenmevan-client.toml"));
        // Splitting on the marker and subtracting one counts its occurrences. A value follows each
        // marker, so no trailing empty piece is dropped: 13 server and 4 client settings.
        assertEquals(13, server.split("# Default: ").length - 1);
        assertEquals(4, client.split("# Default: ").length - 1);
        assertTrue(client.contains("# Range: 50 ~ 200\n# Default: 100\nhudScalePercent = 100"), client);
        assertEquals("4", PacketDistributor.channel(XpNotice.TYPE).version());
        assertEquals("4", PacketDistributor.channel(LevelNotice.TYPE).version());
        List<ResourceLocation> layers = CLIENT.gui.layerIds();
        // The XP layer must sit directly after the vanilla hotbar layer.
        assertEquals(ResourceLocation.fromNamespaceAndPath("fenmevan", "equipment_xp"), layers.get(layers.indexOf(VanillaGuiLayers.HOTBAR) + 1));
        // The trailing space asks for completions of the word after the root name; the operator
        // player sees all three subcommands.
        assertEquals(List.of("addxp", "info", "validate"), GAME.server.getCommands().getDispatcher()
                .getCompletionSuggestions("tinkersevolution ", player.createCommandSourceStack()).join().getList());
    }
}
