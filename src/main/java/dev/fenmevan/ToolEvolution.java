/*
 * Serves as the mod entry point: it registers the configs, the payload handlers and every XP
 * listener, and it owns the progress stored on Tinkers tools. Progress is kept as a versioned
 * compound under one key in the tool's persistent data. read decodes it into a Progression.State,
 * and award applies Progression.grant, writes the result back, and adds the new slots. award then
 * rolls the per-level rewards, updates the stack in place and queues client feedback. Tooltips and
 * the tinkersevolution commands (info, validate and addxp) read the same data, and a null state
 * marks it as invalid.
 */
package dev.fenmevan;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/// Owns tool eligibility, stored progress, levels, and slots.
@Mod(ToolEvolution.MOD_ID)
public final class ToolEvolution {
    public static final String MOD_ID = "fenmevan";

    private static final ResourceLocation PICKAXE = ResourceLocation.fromNamespaceAndPath("tconstruct", "pickaxe");
    private static final ResourceLocation KAMA = ResourceLocation.fromNamespaceAndPath("tconstruct", "kama");
    private static final ResourceLocation SCYTHE = ResourceLocation.fromNamespaceAndPath("tconstruct", "scythe");
    private static final ResourceLocation MATTOCK = ResourceLocation.fromNamespaceAndPath("tconstruct", "mattock");
    /**
     * Tools in this set earn crop XP instead of mining XP when they break crops. Kama, scythe and
     * mattock also appear in MINING_TOOLS.
     */
    private static final Set<ResourceLocation> FARMING_TOOLS = Set.of(KAMA, SCYTHE, MATTOCK);
    /**
     * Melee weapons qualify only as single-item stacks, unlike mining tools.
     */
    private static final Set<ResourceLocation> MELEE_WEAPONS = Set.of(
            ResourceLocation.fromNamespaceAndPath("tconstruct", "dagger"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "sword"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "cleaver"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "swasher")
    );
    /**
     * Mining tools qualify at any stack count, and only these tools earn XP in mined.
     */
    private static final Set<ResourceLocation> MINING_TOOLS = Set.of(
            KAMA, SCYTHE, PICKAXE,
            ResourceLocation.fromNamespaceAndPath("tconstruct", "sledge_hammer"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "vein_hammer"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "hand_axe"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "broad_axe"),
            ResourceLocation.fromNamespaceAndPath("tconstruct", "excavator"),
            MATTOCK,
            ResourceLocation.fromNamespaceAndPath("tconstruct", "pickadze")
    );

    /**
     * Key of the progress compound inside the tool's persistent data.
     */
    private static final ResourceLocation DATA = ResourceLocation.fromNamespaceAndPath(MOD_ID, "progress");
    /**
     * A stored version other than this one is read as invalid and is never migrated.
     */
    private static final int DATA_VERSION = 1;

    /**
     * Used by mined to coordinate with crop harvesting.
     */
    private final CropExperience cropExperience = new CropExperience();

    /**
     * The configs and payload registration go on the mod bus, while the gameplay listeners go on
     * the game bus.
     */
    public ToolEvolution(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, EvolutionConfig.SERVER);
        container.registerConfig(ModConfig.Type.CLIENT, EvolutionConfig.CLIENT);
        modBus.addListener(XpFeedback::register);
        modBus.addListener(EvolutionConfig::migrateDecimals);

        // Each of these experience handlers registers its own listeners in its constructor, as
        // TillingExperience does.
        new TillingExperience();
        new DefenseExperience();
        NeoForge.EVENT_BUS.addListener(XpFeedback::flush);
        new RangedExperience();
        new CombatExperience();
        // LOWEST priority lets mined see a cancellation made by any other listener.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::mined);
        NeoForge.EVENT_BUS.addListener(ToolEvolution::tooltip);
        NeoForge.EVENT_BUS.addListener(ToolEvolution::registerCommands);
    }

    /// Allows mining tools, plus single Tinkers melee weapons, ranged weapons, javelins, and defensive items.
    static boolean eligible(ItemStack item) {
        // The count check binds only to the non-mining alternatives. For example, a stack of two
        // swords fails, while a pickaxe passes at any count. Every eligible stack must also be an
        // initialized Tinkers tool.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item.getItem());
        return !item.isEmpty()
                && (MINING_TOOLS.contains(id)
                || item.getCount() == 1 && (MELEE_WEAPONS.contains(id) || RangedExperience.isRangedWeapon(item)
                || SpecialProjectiles.isJavelin(item) || DefenseExperience.isDefensive(item)))
                && ToolStack.isInitialized(item);
    }

    /// Null means the item is not an eligible modifiable tool or its stored progress is invalid.
    static Progression.State progressFor(ItemStack item) {
        // Returns null both for ineligible items and for unreadable stored progress.
        return eligible(item) ? read(ToolStack.copyFrom(item)) : null;
    }

    private static Progression.State read(ToolStack tool) {
        ToolDataNBT persistent = tool.getPersistentData();
        // A tool with no stored key has simply never earned anything, so it starts at ZERO.
        if (!persistent.contains(DATA)) {
            return Progression.ZERO;
        }
        // The key is present but is not a compound, which counts as corrupt rather than fresh.
        if (!persistent.contains(DATA, Tag.TAG_COMPOUND)) {
            return null;
        }
        CompoundTag tag = persistent.get(DATA, CompoundTag::getCompound);
        // All five fields must exist with exact NBT types, and the version must match; anything
        // else reads as invalid.
        if (!tag.contains("version", Tag.TAG_INT) || tag.getInt("version") != DATA_VERSION
                || !tag.contains("level", Tag.TAG_INT) || !tag.contains("xp", Tag.TAG_LONG)
                || !tag.contains("total", Tag.TAG_LONG) || !tag.contains("slots", Tag.TAG_INT)) {
            return null;
        }
        // Values that the State constructor rejects with IllegalArgumentException are also
        // reported as invalid progress.
        try {
            return new Progression.State(tag.getInt("level"), tag.getLong("xp"), tag.getLong("total"),
                    tag.getInt("slots"));
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    static boolean canEarnXp(ServerPlayer player) {
        // Fake players used for automation, creative players and spectators never earn XP.
        return !(player instanceof FakePlayer) && !player.isCreative() && !player.isSpectator();
    }

    static boolean isMeleeWeapon(ItemStack stack) {
        return MELEE_WEAPONS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    static boolean isFarmingTool(ItemStack stack) {
        return FARMING_TOOLS.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /// Returns whether the stored progress of the stack changed.
    static boolean award(ServerPlayer player, ItemStack stack, int xp) {
        // The return value is true only when new progress was written. A false result leaves the
        // stack untouched.
        if (!eligible(stack)) {
            return false;
        }
        ToolStack tool = ToolStack.copyFrom(stack);
        if (tool.isBroken()) {
            return false;
        }
        Progression.State before = read(tool);
        // Corrupt progress is left as it is instead of being overwritten with fresh values.
        if (before == null) {
            return false;
        }

        boolean defensive = DefenseExperience.isDefensive(stack);
        // Only defensive items pass a slot interval; all other items pass 0.
        Progression.State after = Progression.grant(before, xp, defensive,
                defensive ? EvolutionConfig.DEFENSE_SLOT_INTERVAL.get() : 0);
        // If the grant changes nothing, the code skips the write and sends no feedback.
        if (after.equals(before)) {
            return false;
        }

        // The number of new slots is taken from the difference in the slot counts. For example,
        // going from 2 to 3 slots adds one slot of the matching type.
        int newSlots = after.slots() - before.slots();
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", DATA_VERSION);
        tag.putInt("level", after.level());
        tag.putLong("xp", after.xp());
        tag.putLong("total", after.total());
        tag.putInt("slots", after.slots());
        tool.getPersistentData().put(DATA, tag);
        if (newSlots > 0) {
            tool.getPersistentData().addSlots(defensive ? SlotType.DEFENSE : SlotType.UPGRADE, newSlots);
        }
        // rewardLevels runs only when the level rose, and it may return a replaced ToolStack from
        // the modifier rolls.
        if (after.level() > before.level()) {
            tool = rewardLevels(player, stack, tool, before, after, defensive);
        }

        // The stack passed in is changed in place. XpFeedback pools gains by this same instance.
        tool.updateStack(stack);
        XpFeedback.recordGain(player, stack, before, after);
        return true;
    }

    /**
     * Walks each gained level in order. For example, going from level 3 to level 5 sends a message
     * for level 4 and one for level 5. The local slot counter starts at the old count and rises
     * only while it is below the new count and earnsSlot holds, so the slot notes match the slots
     * that were granted. The sound plays only on the last level.
     */
    private static ToolStack rewardLevels(ServerPlayer player, ItemStack stack, ToolStack tool,
                                          Progression.State before, Progression.State after, boolean defensive) {
        Component itemName = stack.getHoverName().copy();
        int slots = before.slots();
        int interval = defensive ? EvolutionConfig.DEFENSE_SLOT_INTERVAL.get() : 0;
        for (int level = before.level() + 1; level <= after.level(); level++) {
            MutableComponent message = Component.translatable("fenmevan.chat.level", itemName, level)
                    .withStyle(ChatFormatting.AQUA);
            if (slots < after.slots() && Progression.earnsSlot(level, defensive, interval)) {
                slots++;
                SlotType type = defensive ? SlotType.DEFENSE : SlotType.UPGRADE;
                message.append(" ").append(Component.translatable(
                        "fenmevan.chat.slot", type.getDisplayName()));
            }
            // When random modifiers are on, one roll happens per level, and each roll sees the
            // tool returned by the previous one.
            if (EvolutionConfig.RANDOM_MODIFIERS.get()) {
                LevelRewards.Result result = LevelRewards.roll(player, stack, tool);
                tool = result.tool();
                if (result.modifier() != null) {
                    message.append(" ").append(Component.translatable(
                            "fenmevan.chat.modifier", result.modifier()));
                }
            }
            XpFeedback.levelUp(player, message, level == after.level() && EvolutionConfig.LEVEL_SOUND.get());
        }
        return tool;
    }

    private void mined(BlockDropsEvent event) {
        // A cancelled event, or one with no drops, earns nothing.
        if (!(event.getBreaker() instanceof ServerPlayer player) || !canEarnXp(player)
                || event.isCanceled() || event.getDrops().isEmpty()) {
            return;
        }

        ItemStack held = player.getMainHandItem();
        ItemStack used = event.getTool();
        // A pickaxe used on a block outside the pickaxe-mineable tag earns nothing.
        if (PICKAXE.equals(BuiltInRegistries.ITEM.getKey(used.getItem()))
                && !event.getState().is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return;
        }
        // The main-hand item must be a mining tool of the same item as the breaking tool, be
        // initialized, and be correct for this block's drops.
        if (!MINING_TOOLS.contains(BuiltInRegistries.ITEM.getKey(held.getItem()))
                || held.getItem() != used.getItem() || !ToolStack.isInitialized(held)
                || !used.isCorrectToolForDrops(event.getState())) {
            return;
        }

        int xp = EvolutionConfig.MINING_XP.get();
        // Farming tools use crop XP on crops but are paid only for mature ones. The break is also
        // reported to CropExperience for this position.
        if (isFarmingTool(held) && event.getState().getBlock() instanceof CropBlock) {
            xp = EvolutionConfig.CROP_XP.get();
            if (!CropExperience.isMatureCrop(event.getState())) {
                return;
            }
            cropExperience.countBreakInstead(event.getLevel(), event.getPos());
        }
        // XP goes to the held stack, the same instance that is in the main hand.
        award(player, held, xp);
    }

    private static void tooltip(ItemTooltipEvent event) {
        if (eligible(event.getItemStack())) {
            // An eligible item with unreadable progress shows the invalid text, because summary
            // receives null.
            event.getToolTip().add(summary(read(ToolStack.copyFrom(event.getItemStack())), event.getItemStack())
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    private static MutableComponent summary(Progression.State state, ItemStack item) {
        if (state == null) {
            return Component.translatable("fenmevan.invalid");
        }
        // At the maximum level the summary shows no XP requirement.
        if (state.level() == Progression.MAX_LEVEL) {
            return Component.translatable("fenmevan.max", state.level(), state.slots());
        }
        // The XP needed for the next level depends on whether the item is defensive.
        return Component.translatable("fenmevan.progress", state.level(), state.xp(),
                Progression.required(state.level(), DefenseExperience.isDefensive(item)), state.slots());
    }

    /**
     * Checks the item in the given slot, including whether its XP is consistent for its kind. The
     * command returns 1 on success and 0 on failure. The report includes the free slots of the
     * matching type.
     */
    private static int validate(CommandSourceStack source, EquipmentSlot slot) throws CommandSyntaxException {
        ItemStack item = source.getPlayerOrException().getItemBySlot(slot);
        if (!eligible(item)) {
            source.sendFailure(Component.translatable("fenmevan.ineligible"));
            return 0;
        }
        ToolStack tool = ToolStack.copyFrom(item);
        Progression.State state = read(tool);
        boolean defensive = DefenseExperience.isDefensive(item);
        if (state == null || !Progression.hasConsistentXp(state, defensive)) {
            source.sendFailure(Component.translatable("fenmevan.validate.invalid"));
            return 0;
        }
        SlotType slots = defensive ? SlotType.DEFENSE : SlotType.UPGRADE;
        source.sendSuccess(() -> Component.translatable("fenmevan.validate.ok", state.level(), state.xp(),
                state.total(), state.slots(), tool.getFreeSlots(slots)), false);
        return 1;
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        // Registers info for the main-hand item and validate with an optional slot argument. addxp
        // is limited to permission level 2.
        event.getDispatcher().register(Commands.literal("tinkersevolution")
                .then(Commands.literal("info").executes(context -> {
                    CommandSourceStack source = context.getSource();
                    ItemStack stack = source.getPlayerOrException().getMainHandItem();
                    if (!eligible(stack)) {
                        source.sendFailure(Component.translatable("fenmevan.ineligible"));
                        return 0;
                    }
                    source.sendSuccess(() -> summary(read(ToolStack.copyFrom(stack)), stack), false);
                    return 1;
                }))
                .then(Commands.literal("validate").executes(context -> validate(
                                context.getSource(), EquipmentSlot.MAINHAND))
                        .then(Commands.argument("slot", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                        new String[]{"mainhand", "offhand", "head", "chest", "legs", "feet"},
                                        builder))
                                .executes(context -> {
                                    try {
                                        // EquipmentSlot.byName throws IllegalArgumentException for
                                        // an unknown name, and that is turned into the slot
                                        // failure message.
                                        return validate(context.getSource(), EquipmentSlot.byName(
                                                StringArgumentType.getString(context, "slot")));
                                    } catch (IllegalArgumentException invalid) {
                                        context.getSource().sendFailure(Component.translatable(
                                                "fenmevan.validate.slot"));
                                        return 0;
                                    }
                                })))
                .then(Commands.literal("addxp").requires(source -> source.hasPermission(2))
                        .then(Commands.argument("xp", IntegerArgumentType.integer(1, 1_000_000))
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();
                                    ServerPlayer player = source.getPlayerOrException();
                                    if (!award(player, player.getMainHandItem(), IntegerArgumentType.getInteger(context, "xp"))) {
                                        source.sendFailure(Component.translatable("fenmevan.no_award"));
                                        return 0;
                                    }
                                    // The summary is read again after award, because award has
                                    // changed the held stack.
                                    source.sendSuccess(() -> summary(read(ToolStack.copyFrom(player.getMainHandItem())),
                                            player.getMainHandItem()), false);
                                    return 1;
                                }))));
    }
}
