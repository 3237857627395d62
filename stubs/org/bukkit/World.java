// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit;

public interface World {

    String getName();
}
