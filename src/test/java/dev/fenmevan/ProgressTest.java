/*
 * Checks tool progression end to end: the addxp, info and validate commands, tooltips, refusal of
 * broken or corrupted tools, slots and rewards per level, the weighted reward roll, and
 * Progression's pure cost and grant arithmetic. Results are read from the chat lines that commands
 * and level-ups produce. They are also read from a stack's Progression.State: level, XP into that
 * level, total XP and slots.
 */
package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

class ProgressTest extends GameTest {
    /**
     * Matches the reward sentence that ends a level-up line, naming any one of the five modifiers
     * the roll can pick.
     */
    private static final String REWARD = " Reward: (Experienced|Reinforced|Knockback|Sharpness|Smite)\\.";

    /**
     * Tooltip lines as plain strings; the first is the item name.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines().stream().map(Component::getString).toList();
    }

    @Test
    void addxpLevelsTheHeldToolForOperatorsOnly() {
        ItemStack sword = hold("sword");
        // Worked: 120 XP passes the 100 needed at level 0, leaving 20/165 at level 1 with one
        // slot.
        GAME.command("/tinkersevolution addxp 120");
        // Without permission the command is not found, which gives the unknown-command line; addxp
        // 0 fails the argument's minimum of 1, so the sword keeps 120.
        player.setPermissionLevel(0);
        GAME.command("/tinkersevolution addxp 5");
        player.setPermissionLevel(4);
        GAME.command("/tinkersevolution addxp 0");
        assertTrue(chat().getFirst().matches("Sword reached level 1! \\+1 Upgrade slot\\." + REWARD), chat().getFirst());
        assertEquals(List.of("Level 1, 20/165 XP, 1 slots", "Unknown or incomplete command, see below for error",
                "Integer must not be less than 1, found 0"), chat().subList(1, 4));
        assertEquals(new Progression.State(1, 20, 120, 1), progress(sword));
    }

    @Test
    void infoValidateAndTooltipShowTheProgress() {
        ItemStack sword = hold("sword");
        ToolEvolution.award(player, sword, 120);
        GAME.command("/tinkersevolution info");
        GAME.command("/tinkersevolution validate");
        GAME.command("/tinkersevolution validate offhand");
        GAME.command("/tinkersevolution validate nonsense");
        // Chat index 0 is the level-up line from the award, so the command replies start at 1; the
        // empty off hand holds no eligible item.
        assertEquals(List.of("Level 1, 20/165 XP, 1 slots", "Valid: level 1, 20 XP, 120 total XP, 1 slots, 1 free",
                "Hold a built Tinkers' Construct tool, weapon, armor piece or shield that can earn XP.",
                "Unknown slot. Use mainhand, offhand, head, chest, legs or feet."), chat().subList(1, 5));
        assertEquals(List.of("Sword", "Level 1, 20/165 XP, 1 slots"), tooltip(sword));
        // A plain ItemStack of the same item, never built, shows no progress line.
        assertEquals(List.of("Sword"), tooltip(new ItemStack(sword.getItem())));
    }

    @Test
    void invalidAndBrokenToolsEarnNothing() {
        ItemStack sword = hold("sword");
        // Junk under the progress key makes info, addxp and validate each refuse, and nothing is
        // awarded, so chat holds only those three replies.
        ToolStack.from(sword).getPersistentData().putString(ResourceLocation.fromNamespaceAndPath("fenmevan", "progress"), "junk");
        GAME.command("/tinkersevolution info");
        GAME.command("/tinkersevolution addxp 50");
        GAME.command("/tinkersevolution validate");
        assertEquals(List.of("Tool progress: invalid data",
                "No XP was awarded: the item is not eligible, is broken or has invalid progress.",
                "The stored progress is invalid or inconsistent with its level."), chat());
        assertEquals("Tool progress: invalid data", tooltip(sword).get(1));
        ItemStack broken = hold("sword");
        // A broken tool earns nothing, and award reports it by returning false.
        ToolStack.from(broken).setDamage(1000);
        assertFalse(ToolEvolution.award(player, broken, 50));
    }

    @Test
    void levelsGrantSlotsAndAChatLineEachWithTheChimeOnTheLast() {
        hold("sword");
        // 1000000 XP climbs through at least level 17 in one command. Each level gets its own chat
        // line, with slot text only on levels 1, 3, 5, 8 and 12, but the chime plays once.
        GAME.command("/tinkersevolution addxp 1000000");
        for (int level = 1; level <= 17; level++) {
            String slot = List.of(1, 3, 5, 8, 12).contains(level) ? " \\+1 Upgrade slot\\." : "";
            assertTrue(chat().get(level - 1).matches("Sword reached level " + level + "!" + slot + REWARD), chat().get(level - 1));
        }
        assertEquals(1, CLIENT.getSoundManager().played.size());
        ItemStack chestplate = hold("plate_chestplate");
        ToolEvolution.award(player, chestplate, 199);
        // Worked: 199 + 1 = 200 reaches level 1, then 400 and 800 reach level 3 with 0 left and
        // 1400 in total; armor earns a Defense slot there.
        ToolEvolution.award(player, chestplate, 1 + 400 + 800);
        assertEquals(new Progression.State(3, 0, 1400, 1), progress(chestplate));
        assertTrue(chat().getLast().startsWith("Plate Chestplate reached level 3! +1 Defense slot."), chat().getLast());
    }

    @Test
    void randomModifiersRollOnlyWhenEnabled() {
        hold("sword");
        EvolutionConfig.RANDOM_MODIFIERS.set(false);
        // With random modifiers off the line ends after the slot text, with no reward sentence.
        GAME.command("/tinkersevolution addxp 100");
        assertEquals("Sword reached level 1! +1 Upgrade slot.", chat().getFirst());
    }

    @Test
    void rewardsDrawByWeightAndSkipCappedUnloadedAndInvalidModifiers() {
        ToolStack sword = ToolStack.from(tool("sword"));
        Map<String, Integer> counts = new HashMap<>();
        // The weights total 20, so 4000 rolls expect weight × 200 for each modifier, such as 800
        // for Experienced, within ±120.
        for (int roll = 0; roll < 4000; roll++) {
            counts.merge(LevelRewards.roll(player, tool("sword"), sword).modifier().getString(), 1, Integer::sum);
        }
        Map.of("Experienced", 4, "Reinforced", 5, "Knockback", 2, "Sharpness", 5, "Smite", 4)
                .forEach((name, weight) -> assertEquals(weight * 200, counts.get(name), 120, name));
        for (String capped : List.of("experienced", "reinforced", "knockback")) {
            // Level 5 on these three matches the caps loaded below.
            sword.addModifier(ModifierId.tryParse("tconstruct:" + capped), 5);
        }
        try {
            // Three are capped and sharpness can't pass level 0, so smite is left, and nothing once it is unloaded.
            String loaded = "\"tconstruct:experienced\": 5, \"tconstruct:reinforced\": 5, \"tconstruct:knockback\": 5, \"tconstruct:sharpness\": 0";
            ModifierManager.INSTANCE.load(new StringReader("{" + loaded + ", \"tconstruct:smite\": 5}"));
            assertEquals("Smite", LevelRewards.roll(player, tool("sword"), sword).modifier().getString());
            ModifierManager.INSTANCE.load(new StringReader("{" + loaded + "}"));
            assertNull(LevelRewards.roll(player, tool("sword"), sword).modifier());
        } finally {
            // Restores the bundled modifier list, so later tests see all five modifiers again.
            ModifierManager.INSTANCE.load(new InputStreamReader(getClass().getResourceAsStream("/data/tconstruct/modifiers.json")));
        }
    }

    @Test
    void progressionCostsSlotsCapAndConsistency() {
        // Tool costs rise 100, 165, 273, 450. The armor costs, with true passed, match 100 ×
        // 2^(level+1) at levels 0 to 2 and at 19, as in the chestplate test.
        assertEquals(List.of(100L, 165L, 273L, 450L), List.of(Progression.required(0), Progression.required(1), Progression.required(2), Progression.required(3)));
        assertEquals(104_857_600L, Progression.required(19, true));
        // Worked: 100 + 165 + 273 = 538, so 550 leaves 12 into level 3, with slots from levels 1
        // and 3.
        assertEquals(new Progression.State(3, 12, 550, 2), Progression.grant(Progression.ZERO, 550));
        // Armor: 200 + 400 + 800 + 1600 + 3200 + 6400 = 12600 lands exactly on level 6. The last
        // argument changes only the slot count: 3 gives 2 and 0 gives 0.
        assertEquals(new Progression.State(6, 0, 12_600, 2), Progression.grant(Progression.ZERO, 12_600, true, 3));
        assertEquals(new Progression.State(6, 0, 12_600, 0), Progression.grant(Progression.ZERO, 12_600, true, 0));
        // Long.MAX_VALUE stops at level 20 with 5 slots, and further grants leave the maxed state
        // unchanged.
        Progression.State max = Progression.grant(Progression.ZERO, Long.MAX_VALUE);
        assertEquals(new Progression.State(20, max.xp(), Long.MAX_VALUE, 5), max);
        assertEquals(max, Progression.grant(max, 100));
        assertTrue(Progression.hasConsistentXp(new Progression.State(3, 12, 550, 2), false));
        assertFalse(Progression.hasConsistentXp(new Progression.State(3, 12, 551, 2), false));
        // 100 total at level 0 is inconsistent for a tool, which would be level 1, but fine for
        // armor, whose level 0 needs 200.
        assertFalse(Progression.hasConsistentXp(new Progression.State(0, 100, 100, 0), false));
        assertTrue(Progression.hasConsistentXp(new Progression.State(0, 100, 100, 0), true));
    }
}
