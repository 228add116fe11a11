// Stand-in for NeoForge's ModConfigSpec: values with paths, defaults, ranges and comments, loaded from and saved to TOML with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private CommentedConfig data;
    private Path file;

    private ModConfigSpec() {
    }

    public void load(Path file) {
        // Keeps the written file in definition order.
        CommentedConfig loaded = TomlFormat.newConfig(LinkedHashMap::new);
        boolean corrected = false;
        try (CommentedFileConfig stored = CommentedFileConfig.builder(file, TomlFormat.instance())
                .onFileNotFound(FileNotFoundAction.READ_NOTHING).build()) {
            stored.load();
            for (ConfigValue<?> value : values) {
                Object current = stored.get(value.path);
                boolean valid = current != null && value.validator.test(current);
                loaded.set(value.path, valid ? current : value.defaultValue);
                loaded.setComment(value.path, value.comment);
                corrected |= !valid;
            }
        }
        data = loaded;
        this.file = file;
        if (corrected) {
            save();
        }
    }

    public void save() {
        file.toAbsolutePath().getParent().toFile().mkdirs();
        TomlFormat.instance().createWriter().write(data, file, WritingMode.REPLACE);
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        /**
         * A comment set before push is not given to the section here, as NeoForge does, but
         * carries on to the next value defined.
         */
        public Builder push(String section) {
            path.add(section);
            // A section's translation only labels a config screen, which the stand-in has none of.
            translation = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(this, key, defaultValue, min, max));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(this, key, defaultValue));
        }

        public <T> ConfigValue<T> define(String key, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(this, key, defaultValue, validator, ""));
        }

        public ModConfigSpec build() {
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            comment = translation = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private final String translation;

        private ConfigValue(Builder builder, String key, T defaultValue, Predicate<Object> validator, String range) {
            spec = builder.spec;
            path = new ArrayList<>(builder.path);
            path.add(key);
            this.defaultValue = defaultValue;
            this.validator = validator;
            translation = builder.translation;
            String lines = (builder.comment == null ? "" : builder.comment + "\n") + range + "Default: " + defaultValue;
            // Leading spaces write "# text" rather than "#text".
            comment = " " + lines.replace("\n", "\n ");
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) loaded().get(path);
        }

        public void set(T value) {
            loaded().set(path, value);
        }

        private CommentedConfig loaded() {
            if (spec.data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return spec.data;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        private IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue, value -> value instanceof Integer i && i >= min && i <= max,
                    "Range: " + min + " ~ " + max + "\n");
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue, value -> value instanceof Boolean, "");
        }
    }
}
