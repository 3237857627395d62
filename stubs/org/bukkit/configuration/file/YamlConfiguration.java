// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration kept as YAML, read and written through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or unreadable one is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            if (new Yaml().load(in) instanceof Map<?, ?> root) {
                read(root, config);
            }
        } catch (IOException | YAMLException e) {
            Logger.getLogger("YamlConfiguration").severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    private static void read(Map<?, ?> from, MemorySection into) {
        from.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                read(child, (MemorySection) into.createSection(String.valueOf(key)));
            } else {
                into.set(String.valueOf(key), value);
            }
        });
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(this)));
    }

    private static Map<String, Object> plain(MemorySection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            out.put(key, value instanceof MemorySection child ? plain(child) : value);
        }
        return out;
    }
}
