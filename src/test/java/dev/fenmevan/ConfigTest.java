/*
 * Writes the server TOML by hand and reloads the configs, then checks how decimal settings are
 * read, rewritten and validated. A second test checks that a valid value changes what a mined
 * block pays. Each test starts from default files, because the base class wipes the game directory
 * first.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ConfigTest extends GameTest {
    private static final Path SERVER = GAME.gameDir.resolve("serverconfig/fenmevan-server.toml");

    /**
     * Replaces the whole server file, so any key left out falls back to its default on reload.
     */
    private static void load(String toml) throws Exception {
        Files.writeString(SERVER, toml);
        GAME.loadConfigs();
    }

    @Test
    void legacyDecimalsAreRewrittenAsStringsAndSavedOnce() throws Exception {
        load("[xp]\ncombatMultiplier = 1.25\n[defense]\narmorVariation = 0.5\n");
        // The bare number 1.25 is rounded to one decimal, going up to 1.3, and written back as a
        // quoted string.
        assertEquals("1.3", EvolutionConfig.COMBAT_MULTIPLIER.get());
        assertTrue(Files.readString(SERVER).contains("combatMultiplier = \"1.3\""));
        assertTrue(Files.readString(SERVER).contains("armorVariation = \"0.5\""));
        // The modified time is reset to 0; a second load that leaves it at 0 proves the converted
        // file is not saved again.
        Files.setLastModifiedTime(SERVER, FileTime.fromMillis(0));
        GAME.loadConfigs();
        assertEquals(0, Files.getLastModifiedTime(SERVER).toMillis());
    }

    @Test
    void invalidValuesLoadAsDefaultsAndValidOnesTakeEffect() throws Exception {
        // "05.0" has a leading zero and 101 is out of range, so both load as defaults: "1.0" and
        // 1.
        load("[xp]\ncombatMultiplier = \"05.0\"\nminingPerBlock = 101\n");
        assertEquals("1.0", EvolutionConfig.COMBAT_MULTIPLIER.get());
        assertEquals(1, EvolutionConfig.MINING_XP.get());
        // "11.0" is rejected as above the multiplier's bound, while the valid miningPerBlock of 3
        // takes effect without a tick.
        load("[xp]\ncombatMultiplier = \"11.0\"\nminingPerBlock = 3\n");
        assertEquals("1.0", EvolutionConfig.COMBAT_MULTIPLIER.get());
        ItemStack pickaxe = hold("pickaxe");
        GAME.level.setBlock(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState());
        player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        assertEquals(3, xp(pickaxe));
    }

    @Test
    void decimalSettingRules() {
        // valid(value, max) accepts 0 through max inclusive and rejects NaN. The String form also
        // needs exactly one decimal digit and no leading zero, so "1", "1.25" and "05.0" fail.
        assertTrue(DecimalSetting.valid(10, 10));
        assertFalse(DecimalSetting.valid(10.01, 10));
        assertFalse(DecimalSetting.valid(-0.1, 10));
        assertFalse(DecimalSetting.valid(Double.NaN, 10));
        assertTrue(DecimalSetting.valid("0.5", 1));
        assertTrue(DecimalSetting.valid("12.0", 20));
        assertFalse(DecimalSetting.valid("05.0", 10));
        assertFalse(DecimalSetting.valid("1.1", 1));
        assertFalse(DecimalSetting.valid("1.25", 10));
        assertFalse(DecimalSetting.valid("1", 10));
        assertEquals("1.3", DecimalSetting.normalize(1.25));
        // 9.96 rounds up to "10.0"; multiplier accepts a number, which it rounds first, or a
        // string.
        assertEquals("10.0", DecimalSetting.normalize(9.96));
        assertEquals(1.3, DecimalSetting.multiplier(1.25));
        assertEquals(2.0, DecimalSetting.multiplier("2.0"));
    }
}
