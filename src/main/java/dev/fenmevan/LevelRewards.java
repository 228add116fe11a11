/*
 * Picks one random Tinkers' Construct modifier to add to a tool when it gains a level. roll looks
 * up a weighted reward pool by the item's registry path. It drops rewards whose modifier is not
 * registered or is already at its cap, then draws by weight without replacement, trying each pick
 * on a copy until the copy validates. The Result carries the tool to keep and the chosen
 * modifier's display name, or the unchanged tool and a null name when nothing fits.
 */
package dev.fenmevan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

final class LevelRewards {
    /**
     * weight is the relative chance within a pool; cap is the modifier level at or above which the
     * reward is dropped from the candidates.
     */
    private record Reward(String modifier, int weight, int cap) {
        ModifierId id() { return ModifierId.tryParse("tconstruct:" + modifier); }
    }

    record Result(ToolStack tool, Component modifier) {
    }

    static Result roll(ServerPlayer player, ItemStack stack, ToolStack tool) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items outside the tconstruct namespace never get a reward.
        if (!id.getNamespace().equals("tconstruct")) return new Result(tool, null);
        // Copied into an ArrayList because pool returns immutable List.of lists, while removeIf
        // and remove need a mutable one.
        List<Reward> candidates = new ArrayList<>(pool(id.getPath()));
        candidates.removeIf(reward -> !ModifierManager.INSTANCE.contains(reward.id()) || tool.getModifiers().getLevel(reward.id()) >= reward.cap());
        int totalWeight = candidates.stream().mapToInt(Reward::weight).sum();
        // Weighted draw without replacement until a modifier validates on the tool.
        while (!candidates.isEmpty()) {
            // Walks the weights until the roll falls inside one: for the sword pool with weights
            // 4, 5, 2, 5 and 4, a roll of 11 becomes 7, then 2, then 0, landing on sharpness at
            // index 3.
            int roll = player.getRandom().nextInt(totalWeight), index = 0;
            while (roll >= candidates.get(index).weight()) roll -= candidates.get(index++).weight();
            Reward chosen = candidates.remove(index);
            // Keeps totalWeight equal to the remaining weights so nextInt stays in range; once the
            // list is empty the loop ends before nextInt could be called with zero.
            totalWeight -= chosen.weight();
            // Works on a copy so a failed validation leaves the given tool untouched, and each
            // later candidate starts again from the original.
            ToolStack copy = tool.copy();
            copy.addModifier(chosen.id(), 1);
            // A null result from tryValidate is taken as success.
            if (copy.tryValidate() == null) {
                return new Result(copy, copy.getModifiers().getEntry(chosen.id()).getDisplayName());
            }
        }
        // Reached when the filtered pool was empty or no candidate validated.
        return new Result(tool, null);
    }

    private static List<Reward> pool(String path) {
        return switch (path) {
            case "dagger", "sword", "cleaver", "swasher" -> List.of(new Reward("experienced", 4, 5), new Reward("reinforced", 5, 5),
                    new Reward("knockback", 2, 5), new Reward("sharpness", 5, 5), new Reward("smite", 4, 5));
            case "pickaxe", "sledge_hammer", "vein_hammer" -> List.of(new Reward("experienced", 3, 5), new Reward("magnetic", 2, 5),
                    new Reward("reinforced", 5, 5), new Reward("haste", 5, 5));
            case "mattock", "pickadze", "excavator", "hand_axe", "broad_axe" -> List.of(new Reward("magnetic", 2, 5),
                    new Reward("reinforced", 5, 5), new Reward("haste", 5, 5));
            case "kama", "scythe" -> List.of(new Reward("magnetic", 1, 5), new Reward("reinforced", 1, 5));
            case "longbow", "crossbow", "war_pick" -> List.of(new Reward("reinforced", 4, 5), new Reward("power", 5, 5),
                    new Reward("punch", 2, 5), new Reward("quick_charge", 4, 4));
            case "javelin" -> List.of(new Reward("experienced", 4, 5), new Reward("reinforced", 5, 5), new Reward("knockback", 2, 5),
                    new Reward("sharpness", 5, 5), new Reward("smite", 4, 5), new Reward("trueshot", 3, 5), new Reward("quick_charge", 3, 4));
            case "plate_helmet", "travelers_helmet" -> List.of(new Reward("reinforced", 3, 5), new Reward("thorns", 1, 3),
                    new Reward("respiration", 3, 3), new Reward("protection", 5, 3));
            case "plate_chestplate", "plate_leggings", "travelers_chestplate", "travelers_leggings" -> List.of(
                    new Reward("reinforced", 3, 5), new Reward("thorns", 1, 3), new Reward("protection", 5, 3));
            case "plate_boots", "travelers_boots" -> List.of(new Reward("reinforced", 3, 5), new Reward("thorns", 1, 3),
                    new Reward("feather_falling", 3, 4), new Reward("protection", 5, 3));
            case "battlesign", "travelers_shield", "plate_shield" -> List.of(new Reward("reinforced", 4, 5), new Reward("thorns", 2, 3),
                    new Reward("melee_protection", 3, 3), new Reward("projectile_protection", 3, 3), new Reward("blast_protection", 2, 3));
            // Any other tconstruct item can only roll reinforced.
            default -> List.of(new Reward("reinforced", 1, 5));
        };
    }

    private LevelRewards() {
    }
}
