/*
 * Stand-in for NeoForge's ModConfigSpec: a builder of sectioned values, and a load from a TOML file
 * through night-config. A missing file is written with every default, section by section; a
 * missing value, one of the wrong type or one outside its range reads as its default.
 */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Path file) {
        try (FileConfig config = FileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            if (Files.exists(file)) {
                config.load();
            } else {
                Files.createDirectories(file.getParent());
                values.forEach(value -> config.set(value.path, value.defaultValue));
                config.save();
            }
            // An existing file is only read: an entry that is missing, of the wrong type or out of
            // range reads as its default but is not written back, unlike NeoForge, which corrects
            // such entries and saves the file.
            values.forEach(value -> value.read(config.get(value.path)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded = true;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        /** Gives the file's value, or null when it is missing, of the wrong type or out of range. */
        private final Function<Object, T> reader;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /**
         * Before any load this gives the default, unlike NeoForge, which throws
         * IllegalStateException when a value is read before its config is loaded.
         */
        public T get() {
            return value;
        }

        void read(Object raw) {
            T read = reader.apply(raw);
            value = read != null ? read : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min
                    && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
