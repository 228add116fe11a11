// Stand-in for NeoForge's ModConfig: a registered spec, its side and its file under the game folder.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type getType, ModConfigSpec getSpec, String getFileName) {
    public enum Type {
        CLIENT("config/%s-client.toml"),
        SERVER("serverconfig/%s-server.toml");

        private final String file;

        Type(String file) {
            this.file = file;
        }

        public String fileName(String modId) {
            return file.formatted(modId);
        }
    }
}
