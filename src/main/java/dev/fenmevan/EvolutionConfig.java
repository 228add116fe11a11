/*
 * Defines two config specs. SERVER holds XP sources, defense XP and slot settings, the random
 * reward switch and the level chime; CLIENT holds HUD and chat display options. Both are built
 * once in the static block, with push and pop pairs grouping entries into named sections. Decimal
 * settings are stored as strings and checked by DecimalSetting.valid. migrateDecimals runs on
 * config loading and rewrites older plain-number entries into that string form.
 */
package dev.fenmevan;

import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

final class EvolutionConfig {
    static final ModConfigSpec SERVER;
    static final ModConfigSpec CLIENT;
    static final ModConfigSpec.IntValue MINING_XP;
    static final ModConfigSpec.IntValue CROP_XP;
    static final ModConfigSpec.IntValue TILL_XP;
    static final ModConfigSpec.IntValue HUD_SCALE;
    static final ModConfigSpec.BooleanValue LEVEL_CHAT;
    static final ModConfigSpec.BooleanValue LEVEL_SOUND;
    static final ModConfigSpec.BooleanValue RANDOM_MODIFIERS;
    /**
     * Decimal settings such as this one are typed as Object because the value is stored as a
     * string like "1.0", while an older config may still hold a plain number until migrateDecimals
     * rewrites it.
     */
    static final ModConfigSpec.ConfigValue<Object> COMBAT_MULTIPLIER;
    static final ModConfigSpec.IntValue COMBAT_CAP;
    static final ModConfigSpec.BooleanValue SHOW_XP_HUD;
    static final ModConfigSpec.BooleanValue SHOW_DEFENSE_HUD;
    static final ModConfigSpec.BooleanValue ARMOR_ENABLED;
    static final ModConfigSpec.BooleanValue SHIELD_ENABLED;
    static final ModConfigSpec.ConfigValue<Object> ARMOR_MULTIPLIER;
    static final ModConfigSpec.ConfigValue<Object> ARMOR_VARIATION;
    static final ModConfigSpec.ConfigValue<Object> SHIELD_MULTIPLIER;
    static final ModConfigSpec.IntValue DEFENSE_SLOT_INTERVAL;

    static {
        ModConfigSpec.Builder server = new ModConfigSpec.Builder();
        // Each push opens a named section, and every define up to the matching pop lands inside
        // it, so miningPerBlock is stored under xp.
        server.translation("fenmevan.config.xp").push("xp");
        // Ranges are inclusive, 0 to 100 here, and 0 turns this XP source off.
        MINING_XP = server.comment("XP per eligible mined block. Zero disables mining XP.").defineInRange("miningPerBlock", 1, 0, 100);
        CROP_XP = server.comment("XP per mature crop harvested. Zero disables crop XP.").defineInRange("matureCrop", 1, 0, 100);
        TILL_XP = server.translation("fenmevan.config.tillingPerBlock").comment("XP per confirmed block tilled. Zero disables tilling XP.")
                .defineInRange("tillingPerBlock", 1, 0, 100);
        COMBAT_MULTIPLIER = server.translation("fenmevan.config.combatMultiplier")
                .comment("XP multiplier on actual health removed by melee or ranged damage. Zero disables combat XP.")
                .define("combatMultiplier", "1.0", value -> DecimalSetting.valid(value, 10));
        COMBAT_CAP = server.translation("fenmevan.config.combatCap")
                .comment("Maximum XP per eligible combat impact. Zero disables combat XP.").defineInRange("combatCap", 5, 0, 100);
        server.pop();
        server.translation("fenmevan.config.defense").push("defense");
        ARMOR_ENABLED = server.translation("fenmevan.config.armor")
                .comment("Enable XP from valid hostile hits on worn Neo Tinkers armor.").define("armor", true);
        SHIELD_ENABLED = server.translation("fenmevan.config.shields")
                .comment("Enable XP from valid hostile attacks stopped by a Neo Tinkers shield.").define("shields", true);
        ARMOR_MULTIPLIER = server.translation("fenmevan.config.armorMultiplier")
                .define("armorMultiplier", "1.0", value -> DecimalSetting.valid(value, 10));
        ARMOR_VARIATION = server.translation("fenmevan.config.armorVariation")
                .comment("Fractional XP variation around the armor base amount. Zero makes gains deterministic.")
                .define("armorVariation", "0.5", value -> DecimalSetting.valid(value, 1));
        SHIELD_MULTIPLIER = server.translation("fenmevan.config.shieldMultiplier")
                .define("shieldMultiplier", "1.0", value -> DecimalSetting.valid(value, 10));
        DEFENSE_SLOT_INTERVAL = server.translation("fenmevan.config.slotInterval")
                .comment("Levels between defense slots on new level-ups. Zero disables new slots.")
                .defineInRange("slotInterval", 3, 0, 20);
        server.pop();
        server.translation("fenmevan.config.rewards").push("rewards");
        RANDOM_MODIFIERS = server.translation("fenmevan.config.randomModifiers")
                .comment("Roll one compatible modifier per new level. Existing equipment is never rerolled.").define("randomModifiers", true);
        // After this pop the builder is back at the root, so levelSound sits outside every
        // section.
        server.pop();
        LEVEL_SOUND = server.translation("fenmevan.config.levelSound")
                .comment("Play a short chime for the player gaining a level.").define("levelSound", true);
        // Built only after every pop, so the section stack is back at its root when the spec is
        // finished.
        SERVER = server.build();

        // A separate builder, so display options end up in their own client spec instead of the
        // server one.
        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        SHOW_XP_HUD = client.translation("fenmevan.config.showXpHud")
                .comment("Show the equipment XP tracker and its gain notifications.").define("showXpHud", true);
        SHOW_DEFENSE_HUD = client.translation("fenmevan.config.showDefenseHud")
                .comment("Show worn armor and shields in the compact equipment tracker.").define("showDefenseHud", true);
        HUD_SCALE = client.translation("fenmevan.config.hudScale")
                .comment("Equipment HUD scale in percent. 100 follows the Minecraft GUI scale.").defineInRange("hudScalePercent", 100, 50, 200);
        LEVEL_CHAT = client.translation("fenmevan.config.levelChat")
                .comment("Show level and reward messages in chat, even with the equipment HUD disabled.").define("levelChat", true);
        CLIENT = client.build();
    }

    // Rewrites numeric values from older configs into the decimal string form.
    static void migrateDecimals(ModConfigEvent.Loading event) {
        // The loading event fires for each registered config, so CLIENT and any other config are
        // ignored here.
        if (event.getConfig().getSpec() != SERVER) return;
        boolean changed = false;
        for (ModConfigSpec.ConfigValue<Object> setting : List.of(COMBAT_MULTIPLIER, ARMOR_MULTIPLIER, ARMOR_VARIATION, SHIELD_MULTIPLIER)) {
            // A Number marks a legacy numeric entry and is replaced with the string from
            // DecimalSetting.normalize; string values are left as they are.
            if (setting.get() instanceof Number legacy) {
                setting.set(DecimalSetting.normalize(legacy));
                changed = true;
            }
        }
        // Saves once after the loop, and only when something was rewritten, so an already migrated
        // file is not written again.
        if (changed) SERVER.save();
    }

    private EvolutionConfig() {
    }
}
