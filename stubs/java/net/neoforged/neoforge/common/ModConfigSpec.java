// Stand-in for the loader's API (the loader cannot be had here): boolean values kept in a TOML
// file through NightConfig, as the loader does.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Values give their default until setConfigFile loads them, where the game throws
 * IllegalStateException when a value is read before its config loads.
 */
public class ModConfigSpec {
    private final List<BooleanValue> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    /** Reads the values saved in the file, then writes the file back with every value and comment. */
    public void setConfigFile(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().build();
        file.load();
        for (BooleanValue value : values) {
            if (file.get(value.path) instanceof Boolean saved) value.value = saved;
        }
        save();
    }

    public void save() {
        if (file == null) return;
        for (BooleanValue value : values) {
            file.set(value.path, value.value);
            if (value.comment != null) file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<BooleanValue> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * The key is ignored here, while the game's builder stores it with the next value defined.
         */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class BooleanValue {
        private final List<String> path;
        private final String comment;
        private boolean value;

        private BooleanValue(List<String> path, boolean defaultValue, String comment) {
            this.path = path;
            this.value = defaultValue;
            this.comment = comment;
        }

        public Boolean get() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }
    }
}
