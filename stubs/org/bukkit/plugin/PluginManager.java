// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers each {@code @EventHandler} method of the listener for the event type it takes. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls the handlers of the event in priority order. */
    void callEvent(Event event);
}
