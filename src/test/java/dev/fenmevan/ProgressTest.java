package dev.fenmevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    private static final String SWORD_REWARD = "Reward: (Experienced|Reinforced|Knockback|Sharpness|Smite)\\.";

    @Test
    void addxpLevelsTheHeldToolForOperatorsOnly() {
        ItemStack sword = hold("sword");
        GAME.command("/tinkersevolution addxp 120");
        GAME.tick();
        assertEquals(new Progression.State(1, 20, 120, 1), progress(sword));
        assertTrue(chat().getFirst().matches("Sword reached level 1! \\+1 Upgrade slot\\. " + SWORD_REWARD), chat().getFirst());
        assertEquals("Level 1, 20/165 XP, 1 slots", chat().get(1));
        assertEquals(1, CLIENT.getSoundManager().played.size());
        player.setPermissionLevel(0);
        GAME.command("/tinkersevolution addxp 5");
        assertEquals(120, xp(sword));
        player.setPermissionLevel(4);
        GAME.command("/tinkersevolution addxp 0");
        assertEquals(List.of("Unknown or incomplete command, see below for error", "Integer must not be less than 1, found 0"),
                chat().subList(2, 4));
    }

    @Test
    void infoValidateAndTooltipShowTheProgress() {
        ItemStack sword = hold("sword");
        GAME.command("/tinkersevolution info");
        GAME.command("/tinkersevolution addxp 120");
        chatClear();
        GAME.command("/tinkersevolution info");
        GAME.command("/tinkersevolution validate");
        GAME.command("/tinkersevolution validate offhand");
        GAME.command("/tinkersevolution validate nonsense");
        assertEquals(List.of("Level 1, 20/165 XP, 1 slots", "Valid: level 1, 20 XP, 120 total XP, 1 slots, 1 free",
                "Hold a built Tinkers' Construct tool, weapon, armor piece or shield that can earn XP.",
                "Unknown slot. Use mainhand, offhand, head, chest, legs or feet."), chat());
        assertEquals(List.of("Sword", "Level 1, 20/165 XP, 1 slots"), sword.getTooltipLines().stream().map(Component::getString).toList());
    }

    @Test
    void invalidBrokenAndIneligibleItemsEarnNothing() {
        ItemStack sword = hold("sword");
        ToolStack.from(sword).getPersistentData().putString(ResourceLocation.fromNamespaceAndPath("fenmevan", "progress"), "junk");
        GAME.command("/tinkersevolution info");
        GAME.command("/tinkersevolution addxp 50");
        GAME.command("/tinkersevolution validate");
        assertEquals(List.of("Tool progress: invalid data",
                "No XP was awarded: the item is not eligible, is broken or has invalid progress.",
                "The stored progress is invalid or inconsistent with its level."), chat());
        assertEquals("Tool progress: invalid data", sword.getTooltipLines().get(1).getString());
        ItemStack broken = hold("sword");
        ToolStack.from(broken).setDamage(1000);
        assertFalse(ToolEvolution.award(player, broken, 50));
        assertFalse(ToolEvolution.award(player, new ItemStack(tool("sword").getItem()), 50));
        assertEquals(List.of("Sword"), new ItemStack(tool("sword").getItem()).getTooltipLines().stream().map(Component::getString).toList());
    }

    @Test
    void levelsGrantSlotsAndOneChatLineEachWithTheChimeOnTheLast() {
        ItemStack sword = hold("sword");
        GAME.command("/tinkersevolution addxp 1000000");
        GAME.tick();
        List<String> lines = chat().subList(0, 17);
        for (int level = 1; level <= 17; level++) {
            boolean slot = List.of(1, 3, 5, 8, 12).contains(level);
            assertTrue(lines.get(level - 1).matches("Sword reached level " + level + "!" + (slot ? " \\+1 Upgrade slot\\." : "") + " " + SWORD_REWARD));
        }
        assertEquals(List.of(new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                net.minecraft.sounds.SoundEvents.ANVIL_USE, 1, 1)), CLIENT.getSoundManager().played);
        assertEquals(5, ToolStack.from(sword).getFreeSlots(slimeknights.tconstruct.library.tools.SlotType.UPGRADE));
        ItemStack chestplate = hold("plate_chestplate");
        assertTrue(ToolEvolution.award(player, chestplate, 199));
        assertTrue(ToolEvolution.award(player, chestplate, 1 + 400 + 800));
        assertEquals(new Progression.State(3, 0, 1400, 1), progress(chestplate));
        assertTrue(chat().getLast().startsWith("Plate Chestplate reached level 3! +1 Defense slot."), chat().getLast());
        EvolutionConfig.DEFENSE_SLOT_INTERVAL.set(1);
        assertTrue(ToolEvolution.award(player, chestplate, 1600));
        assertEquals(2, progress(chestplate).slots());
    }

    @Test
    void randomModifiersRollOnlyWhenEnabled() {
        ItemStack sword = hold("sword");
        EvolutionConfig.RANDOM_MODIFIERS.set(false);
        GAME.command("/tinkersevolution addxp 100");
        assertEquals("Sword reached level 1! +1 Upgrade slot.", chat().getFirst());
        assertNull(ToolStack.from(sword).tryValidate());
        EvolutionConfig.RANDOM_MODIFIERS.set(true);
        GAME.command("/tinkersevolution addxp 165");
        assertTrue(chat().get(2).matches("Sword reached level 2! " + SWORD_REWARD), chat().get(2));
    }

    @Test
    void rewardsDrawByWeightAndSkipCappedUnloadedAndInvalidModifiers() throws Exception {
        ToolStack sword = ToolStack.from(tool("sword"));
        Map<String, Integer> counts = new HashMap<>();
        for (int roll = 0; roll < 4000; roll++) {
            counts.merge(LevelRewards.roll(player, tool("sword"), sword).modifier().getString(), 1, Integer::sum);
        }
        // Weights 4, 5, 2, 5 and 4 of 20.
        Map<String, Integer> weights = Map.of("Experienced", 4, "Reinforced", 5, "Knockback", 2, "Sharpness", 5, "Smite", 4);
        weights.forEach((name, weight) -> assertEquals(weight * 200, counts.get(name), 120, name));
        for (String capped : List.of("experienced", "reinforced", "knockback")) {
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
            ModifierManager.INSTANCE.load(new java.io.InputStreamReader(getClass().getResourceAsStream("/data/tconstruct/modifiers.json")));
        }
    }

    @Test
    void progressionCostsSlotsCapAndConsistency() {
        assertEquals(List.of(100L, 165L, 273L, 450L), List.of(Progression.required(0), Progression.required(1), Progression.required(2), Progression.required(3)));
        assertEquals(104_857_600L, Progression.required(19, true));
        assertEquals(new Progression.State(3, 12, 550, 2), Progression.grant(Progression.ZERO, 550));
        assertEquals(new Progression.State(2, 0, 600, 0), Progression.grant(Progression.ZERO, 600, true, 3));
        assertEquals(new Progression.State(6, 0, 12_600, 2), Progression.grant(Progression.ZERO, 12_600, true, 3));
        assertEquals(new Progression.State(6, 0, 12_600, 0), Progression.grant(Progression.ZERO, 12_600, true, 0));
        Progression.State max = Progression.grant(Progression.ZERO, Long.MAX_VALUE);
        assertEquals(20, max.level());
        assertEquals(5, max.slots());
        assertEquals(max, Progression.grant(max, 100));
        assertEquals(Progression.ZERO, Progression.grant(Progression.ZERO, 0));
        assertTrue(Progression.hasConsistentXp(new Progression.State(3, 12, 550, 2), false));
        assertFalse(Progression.hasConsistentXp(new Progression.State(3, 12, 551, 2), false));
        assertFalse(Progression.hasConsistentXp(new Progression.State(0, 100, 100, 0), false));
        assertTrue(Progression.hasConsistentXp(new Progression.State(0, 100, 100, 0), true));
    }

    private static void chatClear() {
        CLIENT.gui.getChat().messages.clear();
    }
}
