// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.event;

public interface Listener {
}
