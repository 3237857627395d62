// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
