// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A section held in memory: its own keys, with nested sections as values. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    /** The section holding the last key of the path, made on the way when {@code create}, else null when absent. */
    private MemorySection holder(String path, boolean create) {
        MemorySection section = this;
        // Splits on a fixed '.', whereas Bukkit takes the separator from the root's options, which
        // may be another character.
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                next = new MemorySection();
                section.map.put(keys[i], next);
            }
            section = (MemorySection) next;
        }
        return section;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Looks only in this map, whereas Bukkit's get falls back to default values set on the root,
     * which this class lacks.
     */
    public Object get(String path) {
        MemorySection section = holder(path, false);
        return section == null ? null : section.map.get(lastKey(path));
    }

    @Override
    public void set(String path, Object value) {
        MemorySection section = holder(path, value != null);
        if (value != null) {
            section.map.put(lastKey(path), value);
        } else if (section != null) {
            section.map.remove(lastKey(path));
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection child) {
                child.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        MemorySection section = new MemorySection();
        set(path, section);
        return section;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return get(path) instanceof Number value ? value.doubleValue() : 0;
    }

    @Override
    public long getLong(String path) {
        return get(path) instanceof Number value ? value.longValue() : 0;
    }
}
