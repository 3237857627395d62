// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();
}
