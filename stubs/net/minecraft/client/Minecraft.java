// Stand-in for Minecraft's client: its player and level, options, screen, font, GUI layers, chat and sounds.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ServerPlayer player;
    public ClientLevel level;
    public Object screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Posts only ClientTickEvent.Post and then draws every GUI layer in list order onto a new 427
     * by 240 canvas, which it returns; the real client ticks and renders at separate times, at the
     * window's scaled size.
     */
    public GuiGraphics tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        GuiGraphics graphics = new GuiGraphics(427, 240);
        gui.layers.forEach(layer -> layer.getValue().render(graphics, new DeltaTracker() { }));
        return graphics;
    }

    public static final class Options {
        public boolean hideGui;
    }

    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }

    public static final class Gui {
        private final List<Map.Entry<ResourceLocation, Layer>> layers = new ArrayList<>();
        private final ChatComponent chat = new ChatComponent();

        Gui() {
                // Draws only the nine hotbar items, with no bar, selection frame or any other
                // vanilla HUD element.
                layers.add(Map.entry(VanillaGuiLayers.HOTBAR, (graphics, delta) -> {
                for (int slot = 0; slot < 9 && INSTANCE.player != null; slot++) {
                    if (!INSTANCE.player.getInventory().getItem(slot).isEmpty()) {
                        graphics.renderItem(INSTANCE.player.getInventory().getItem(slot),
                                graphics.guiWidth() / 2 - 88 + slot * 20, graphics.guiHeight() - 19);
                    }
                }
            }));
        }

        public void addAbove(ResourceLocation other, ResourceLocation id, Layer layer) {
            int below = layers.stream().map(Map.Entry::getKey).toList().indexOf(other);
            if (below < 0) {
                throw new IllegalArgumentException("No GUI layer " + other);
            }
            layers.add(below + 1, Map.entry(id, layer));
        }

        public List<ResourceLocation> layerIds() {
            return layers.stream().map(Map.Entry::getKey).toList();
        }

        public ChatComponent getChat() {
            return chat;
        }
    }

    public static final class ChatComponent {
        public final List<Component> messages = new ArrayList<>();

        public void addMessage(Component message) {
            messages.add(message);
        }
    }

    public static final class SoundManager {
        public final List<SimpleSoundInstance> played = new ArrayList<>();

        public void play(SimpleSoundInstance sound) {
            played.add(sound);
        }
    }
}
