// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.configuration;

import java.util.Set;

/** Values under dotted paths, such as "tagging.item". Getters without a default give null, false or 0. */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    /** Sets the value; null removes the key. */
    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);

    double getDouble(String path);

    long getLong(String path);
}
