// Stand-in for NeoForge's loading of a singleplayer game: constructs the mod, loads its configs, starts a server with one player.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.tools.TinkerTools;

public final class Loader {
    private static Loader instance;

    public final Path gameDir;
    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final ServerPlayer player = new ServerPlayer(level);

    /// Loads the mod once per JVM, since NeoForge.EVENT_BUS is static; later calls return the same game.
    public static synchronized Loader start(Path gameDir) throws Exception {
        if (instance == null) {
            instance = new Loader(gameDir);
        }
        return instance;
    }

    private Loader(Path gameDir) throws Exception {
        this.gameDir = gameDir;
        URL metadata = Loader.class.getResource("/META-INF/neoforge.mods.toml");
        try (Reader reader = new InputStreamReader(metadata.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            modId = mods.getFirst().get("modId");
        }
        container = new ModContainer(modId);
        // Tinkers' own part of the game: its items and the modifiers its data loads.
        TinkerTools.register();
        try (Reader modifiers = new InputStreamReader(Loader.class.getResourceAsStream("/data/tconstruct/modifiers.json"), StandardCharsets.UTF_8)) {
            ModifierManager.INSTANCE.load(modifiers);
        }
        List<Class<?>> classes = scan(metadata);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        loadConfigs();
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().gui));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        player.setPermissionLevel(4);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = new ClientLevel();
    }

    private static List<Class<?>> scan(URL metadata) throws Exception {
        Path root = Path.of(metadata.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files.map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class") && !name.contains("module-info"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.')).toList();
            List<Class<?>> classes = new java.util.ArrayList<>();
            for (String name : names) {
                // Each class file under the resources root is loaded here, though not initialized,
                // whereas FML reads annotations from scan data without loading the classes.
                classes.add(Class.forName(name, false, Loader.class.getClassLoader()));
            }
            return classes;
        }
    }

    public void loadConfigs() {
        for (ModConfig config : container.getConfigs()) {
            // Every config, server ones included, loads here from the game folder at startup;
            // NeoForge loads server configs from the world's serverconfig folder when that world's
            // server starts.
            config.getSpec().load(gameDir.resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    public void command(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    public GuiGraphics tick() {
        server.tick();
        return Minecraft.getInstance().tick();
    }

    public static void main(String[] args) throws Exception {
        Loader loader = start(Path.of(args.length > 0 ? args[0] : "run"));
        Minecraft client = Minecraft.getInstance();
        System.out.println("Loaded " + loader.modId + " in " + loader.gameDir.toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int chatSeen = 0, soundsSeen = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            loader.command(line);
            GuiGraphics frame = loader.tick();
            List<Component> chat = client.gui.getChat().messages;
            for (; chatSeen < chat.size(); chatSeen++) {
                System.out.println("chat: " + chat.get(chatSeen).getString());
            }
            for (; soundsSeen < client.getSoundManager().played.size(); soundsSeen++) {
                System.out.println("sound: " + client.getSoundManager().played.get(soundsSeen));
            }
            frame.draws().forEach(draw -> System.out.println("hud: " + draw));
        }
    }
}
