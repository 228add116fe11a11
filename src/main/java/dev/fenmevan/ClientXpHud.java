/*
 * Client-side HUD that shows a progression row for each tracked equipped item and short XP-gain
 * notices at the bottom right of the screen. register wires a receiver into XpFeedback, a per-tick
 * listener and a GUI layer above the hotbar. The tick listener rebuilds entries in ROWS only when
 * a slot's stack changes, receive stores timed notices in NOTICES, and render reads both maps
 * every frame. Both maps are static shared state; they are cleared when the client level object
 * changes, when there is no player, or when the HUD setting is off.
 */
package dev.fenmevan;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(value = Dist.CLIENT, modid = "fenmevan", bus = EventBusSubscriber.Bus.MOD)
final class ClientXpHud {
    private static final String KEY = "fenmevan.hud.";

    private static final int ACCENT = 0xFF68DFBA;
    private static final int GOLD = 0xFFFFD183;
    private static final int MARGIN = 6;
    private static final int SEGMENTS = 8;
    private static final int SEGMENT_WIDTH = 6;
    /**
     * Eight 6-pixel segments with a 1-pixel gap between each pair: 8 * 6 + 7 = 55 pixels.
     */
    private static final int TRACK_WIDTH = SEGMENTS * SEGMENT_WIDTH + SEGMENTS - 1;
    private static final int ICON_WIDTH = 20;
    private static final int ROW_HEIGHT = 20;
    /**
     * Rows are drawn from the bottom up in this order, so the main hand sits lowest and the head
     * highest; the tick listener visits slots in the same order.
     */
    private static final List<EquipmentSlot> DISPLAY_ORDER = List.of(
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND,
            EquipmentSlot.FEET,
            EquipmentSlot.LEGS,
            EquipmentSlot.CHEST,
            EquipmentSlot.HEAD
    );

    /**
     * The stack is a copy kept only for change detection and drawing; defensive picks the
     * required-XP curve passed to Progression.required.
     */
    private record Row(ItemStack item, Progression.State progress, boolean defensive) {
    }

    /**
     * expiresAt is an absolute Util.getMillis timestamp, not a duration.
     */
    private record Notice(XpNotice data, long expiresAt) {
    }

    private static final Map<EquipmentSlot, Row> ROWS = new EnumMap<>(EquipmentSlot.class);
    /**
     * Keyed by the string from XpNotice.slot(); render looks rows up with slot.getName() and also
     * draws one notice stored under a key of its own above the rows.
     */
    private static final Map<String, Notice> NOTICES = new HashMap<>();
    /**
     * The level the cached maps belong to, compared by identity.
     */
    private static ClientLevel currentLevel;

    private ClientXpHud() {
    }

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        // The first callback stores a timed notice; the second plays the anvil UI sound when the
        // data asks for it and posts the message to chat if LEVEL_CHAT is on.
        XpFeedback.setClientReceiver(ClientXpHud::receive, data -> {
            if (data.sound()) {
                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ANVIL_USE, 1.0F, 1.0F));
            }
            if (EvolutionConfig.LEVEL_CHAT.get()) {
                Minecraft.getInstance().gui.getChat().addMessage(data.message());
            }
        });
        // This method is subscribed on the mod bus, but the per-tick listener has to go on the
        // game event bus.
        NeoForge.EVENT_BUS.addListener(ClientXpHud::updateEquipment);
        event.registerAbove(VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath("fenmevan", "equipment_xp"), ClientXpHud::render);
    }

    /**
     * Identity comparison, so any new ClientLevel object, including null after leaving a world,
     * drops every row and notice from the old one.
     */
    private static void switchLevel(ClientLevel level) {
        if (currentLevel != level) {
            currentLevel = level;
            ROWS.clear();
            NOTICES.clear();
        }
    }

    private static void updateEquipment(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        switchLevel(client.level);
        // Clearing here means that once the HUD is shown again, every slot misses the cache and is
        // rebuilt on the next tick.
        if (client.player == null || !EvolutionConfig.SHOW_XP_HUD.get()) {
            ROWS.clear();
            NOTICES.clear();
            return;
        }
        // Expiry happens per tick, not per frame, so a notice can stay on screen up to one tick
        // past its timestamp.
        NOTICES.values().removeIf(notice -> Util.getMillis() >= notice.expiresAt());
        for (EquipmentSlot slot : DISPLAY_ORDER) {
            // With the defense HUD off, only a main-hand row survives, and not even that one when
            // the main hand holds a shield; with it on, every slot passes this check.
            if (!EvolutionConfig.SHOW_DEFENSE_HUD.get() && (slot != EquipmentSlot.MAINHAND || DefenseExperience.isShield(client.player.getMainHandItem()))) {
                ROWS.remove(slot);
                continue;
            }
            ItemStack item = client.player.getItemBySlot(slot);
            // The off hand only ever shows a shield.
            if (slot == EquipmentSlot.OFFHAND && !DefenseExperience.isShield(item)) {
                ROWS.remove(slot);
                continue;
            }

            // A cache hit needs the same count and the same item and data components; any
            // difference forces progress to be read again.
            Row previous = ROWS.get(slot);
            if (previous != null
                    && previous.item().getCount() == item.getCount()
                    && ItemStack.isSameItemSameComponents(previous.item(), item)) {
                continue;
            }

            // A null state means the item is not tracked, so its row is removed.
            Progression.State progress = ToolEvolution.progressFor(item);
            if (progress == null) {
                ROWS.remove(slot);
            } else {
                // The cached copy stays as it was when the live stack changes, which is what lets
                // the comparison above detect a change.
                ROWS.put(slot, new Row(item.copy(), progress, DefenseExperience.isDefensive(item)));
            }
        }
    }

    private static void receive(XpNotice data) {
        if (EvolutionConfig.SHOW_XP_HUD.get()) {
            switchLevel(Minecraft.getInstance().level);
            // Level-up notices last 3000 ms and others 1800 ms; switchLevel runs first so that the
            // next tick's level check does not wipe a notice that arrived just after a level
            // change.
            NOTICES.put(data.slot(), new Notice(data, Util.getMillis() + (data.leveled() ? 3_000 : 1_800)));
        }
    }

    private static void render(GuiGraphics graphics, DeltaTracker delta) {
        Minecraft client = Minecraft.getInstance();
        // Nothing is drawn while client.level differs from currentLevel, which covers the gap
        // before the next tick catches up with a new level, or while a screen is open or the GUI
        // is hidden.
        if (client.player == null || client.level != currentLevel || !EvolutionConfig.SHOW_XP_HUD.get() || client.options.hideGui || client.screen != null) {
            return;
        }

        float scale = EvolutionConfig.HUD_SCALE.get() / 100.0F;
        // Right edge in scaled coordinates; with a GUI width of 480 and HUD_SCALE 50, scale is 0.5
        // and right = 474 / 0.5 = 948.
        int right = (int) ((graphics.guiWidth() - MARGIN) / scale);
        int bottomPixels = graphics.guiHeight() - MARGIN;
        // Move the rows up when they would overlap the hotbar
        if (right - 104 < (graphics.guiWidth() / 2.0F + 94) / scale) {
            // Example at width 320 and scale 1: right is 314, 314 - 104 = 210 is less than 160 +
            // 94 = 254, so the rows are lifted 47 pixels.
            bottomPixels -= 47;
        }
        // The lift is applied in screen pixels and only then converted to scaled coordinates.
        int bottom = (int) (bottomPixels / scale);

        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0F);
        for (EquipmentSlot slot : DISPLAY_ORDER) {
            Row row = ROWS.get(slot);
            // A slot without a row takes no space; rows stop once fewer than ROW_HEIGHT scaled
            // pixels remain above.
            if (row == null || bottom < ROW_HEIGHT) {
                continue;
            }
            drawRow(graphics, client, right, bottom, row, NOTICES.get(slot.getName()));
            bottom -= ROW_HEIGHT;
        }
        Notice outsideEquipment = NOTICES.get("");
        // This notice goes 10 pixels above the last drawn row, and only if there is room for it.
        if (outsideEquipment != null && bottom >= 11) {
            drawNotice(graphics, client, right, bottom - 10, outsideEquipment.data());
        }
        // Restores the pose pushed before scaling, so later HUD layers are not scaled.
        graphics.pose().popPose();
    }

    private static void drawRow(GuiGraphics graphics, Minecraft client, int right, int bottom, Row row, Notice notice) {
        Font font = client.font;
        Progression.State state = row.progress();
        // At MAX_LEVEL the required XP is never computed, and the track is drawn full.
        boolean capped = state.level() == Progression.MAX_LEVEL;
        long required = capped ? 0 : Progression.required(state.level(), row.defensive());
        MutableComponent label = capped
                ? Component.translatable(KEY + "max")
                : Component.translatable(KEY + "compact", state.level(), state.xp(), required);
        // The wider of the label and the track ends at right; the icon sits ICON_WIDTH pixels left
        // of x.
        int x = right - Math.max(TRACK_WIDTH, font.width(label));

        graphics.renderItem(row.item(), x - ICON_WIDTH, bottom - 17);
        graphics.drawString(font, label, x, bottom - 16, 0xFFF2F5F6, true);
        // Example: 30 XP of 120 required gives 0.25; the clamp keeps the track within full when xp
        // exceeds required.
        double fraction = capped ? 1.0 : Math.clamp((double) state.xp() / required, 0.0, 1.0);
        drawTrack(graphics, x, bottom - 4, fraction);

        if (notice != null) {
            // The notice is right-aligned 3 pixels to the left of the item icon.
            drawNotice(graphics, client, x - ICON_WIDTH - 3, bottom - 13, notice.data());
        }
    }

    private static void drawTrack(GuiGraphics graphics, int x, int y, double fraction) {
        // Lit pixels are counted across the 48 segment pixels, not counting gaps; a fraction of
        // 0.3 gives round(14.4) = 14, so segments 0 and 1 fill and segment 2 gets 2 pixels.
        int filled = (int) Math.round(fraction * SEGMENTS * SEGMENT_WIDTH);
        for (int i = 0; i < SEGMENTS; i++) {
            int left = x + i * (SEGMENT_WIDTH + 1);
            graphics.fill(left, y, left + SEGMENT_WIDTH, y + 2, 0xDD25323B);
            // Pixels left over after the earlier segments, limited to this segment's width.
            int pixels = Math.clamp(filled - i * SEGMENT_WIDTH, 0, SEGMENT_WIDTH);
            if (pixels > 0) {
                graphics.fill(left, y, left + pixels, y + 2, ACCENT);
            }
        }
    }

    private static void drawNotice(GuiGraphics graphics, Minecraft client, int right, int y, XpNotice notice) {
        MutableComponent message = Component.translatable(KEY + "gained", notice.gained());
        int left = right - client.font.width(message);
        // A notice that would cross the left margin is skipped entirely rather than clipped;
        // level-ups are drawn in GOLD, other gains in ACCENT.
        if (left >= MARGIN) {
            graphics.drawString(client.font, message, left, y, notice.leveled() ? GOLD : ACCENT, true);
        }
    }
}
