/*
 * Exercises the client side of progress: XP notices and level text drawn on the HUD, level-up chat
 * and sound, the HUD rows each client setting produces, and the two network payload codecs. Draw
 * calls are read as strings recorded during a tick, so each draws() call advances the game one
 * tick.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class FeedbackTest extends GameTest {
    /**
     * Keeps only the draw strings from one tick that start with kind, such as "text" or "item".
     */
    private static List<String> drawn(String kind) {
        return draws().stream().filter(draw -> draw.startsWith(kind)).toList();
    }

    @Test
    void gainsOfOneItemInOneTickReachTheHudAsOneNotice() {
        ItemStack sword = hold("sword");
        // Two awards to one stack before the tick merge into a single "+8 XP" notice.
        ToolEvolution.award(player, sword, 5);
        ToolEvolution.award(player, sword, 3);
        assertEquals(List.of("text \"Lv 0 8/100\" at 361,218 color FFF2F5F6", "text \"+8 XP\" at 308,221 color FF68DFBA"), drawn("text"));
        // Worked: 8 + 100 = 108 passes the 100 needed at level 0, leaving level 1 at 8/165. The
        // +100 notice is drawn in another colour, and the javelin's notice at another position.
        ToolEvolution.award(player, sword, 100);
        ToolEvolution.award(player, tool("javelin"), 4);
        assertEquals(List.of("text \"Lv 1 8/165\" at 361,218 color FFF2F5F6", "text \"+100 XP\" at 296,221 color FFFFD183",
                "text \"+4 XP\" at 391,204 color FF68DFBA"), drawn("text"));
        ToolEvolution.award(player, sword, 5);
        // The player is removed before the tick, so the pending +5 notice is never drawn; finally
        // puts the shared player back for later tests.
        GAME.server.getPlayerList().remove(player);
        try {
            assertTrue(drawn("text").stream().noneMatch(draw -> draw.contains("+5 XP")));
        } finally {
            GAME.server.getPlayerList().placeNewPlayer(player);
        }
    }

    @Test
    void levelUpsReachChatAndChimeUnlessTurnedOff() {
        ItemStack sword = hold("sword");
        ToolEvolution.award(player, sword, 100);
        // The first award already levelled up with chat and chime; with both turned off the second
        // level-up adds neither, so one of each remains.
        EvolutionConfig.LEVEL_CHAT.set(false);
        EvolutionConfig.LEVEL_SOUND.set(false);
        ToolEvolution.award(player, sword, 165);
        assertEquals(1, chat().size());
        assertEquals(1, CLIENT.getSoundManager().played.size());
    }

    @Test
    void hudRowsFollowTheClientSettings() {
        hold("sword");
        player.setItemSlot(EquipmentSlot.OFFHAND, tool("plate_shield"));
        player.setItemSlot(EquipmentSlot.FEET, tool("plate_boots"));
        // The sword is drawn twice, and the shield and boots rows stack 20 pixels apart above the
        // XP row.
        assertEquals(List.of("item tconstruct:sword at 125,221", "item tconstruct:sword at 341,217",
                "item tconstruct:plate_shield at 341,197", "item tconstruct:plate_boots at 341,177"), drawn("item"));
        EvolutionConfig.SHOW_DEFENSE_HUD.set(false);
        assertEquals(2, drawn("item").size());
        EvolutionConfig.SHOW_DEFENSE_HUD.set(true);
        // At 50 percent scale the boots row moves to 381,206.
        EvolutionConfig.HUD_SCALE.set(50);
        assertEquals("item tconstruct:plate_boots at 381,206", drawn("item").getLast());
        EvolutionConfig.SHOW_XP_HUD.set(false);
        // With the XP HUD off only the first sword draw is left, even with the defense HUD back
        // on.
        assertEquals(List.of("item tconstruct:sword at 125,221"), drawn("item"));
    }

    @Test
    void aMaxedToolShowsTheMaxTextWithAFullTrack() {
        // Integer.MAX_VALUE XP maxes the sword; the track is eight fills in the gain colour on row
        // 230, the last ending at x 421.
        ToolEvolution.award(player, hold("sword"), Integer.MAX_VALUE);
        List<String> draws = draws();
        assertTrue(draws.contains("text \"MAX\" at 366,218 color FFF2F5F6"), draws.toString());
        assertEquals(8, draws.stream().filter(draw -> draw.matches("fill \\d+,230 to \\d+,232 color FF68DFBA")).count());
        assertTrue(draws.contains("fill 415,230 to 421,232 color FF68DFBA"));
    }

    @Test
    void payloadCodecsRoundTripAndLimitTheSlotName() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // 1L << 40 lies outside the int range, so equality after decoding shows the amount keeps
        // its full long value; the name sits at the 16-character limit.
        XpNotice notice = new XpNotice("x".repeat(16), 1L << 40, true);
        LevelNotice level = new LevelNotice(Component.translatable("fenmevan.chat.level", Component.translatable("item.tconstruct.sword"), 3)
                .withStyle(ChatFormatting.AQUA).append(" ").append(Component.translatable("fenmevan.chat.modifier", "x")), false);
        XpNotice.CODEC.encode(buf, notice);
        LevelNotice.CODEC.encode(buf, level);
        assertEquals(notice, XpNotice.CODEC.decode(buf));
        assertEquals(level, LevelNotice.CODEC.decode(buf));
        // A 17-character name fails when encoding, before anything is decoded.
        assertThrows(IllegalArgumentException.class, () -> XpNotice.CODEC.encode(buf, new XpNotice("x".repeat(17), 1, false)));
    }
}
