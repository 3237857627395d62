// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the server's main thread after {@code delay} ticks, then every {@code period} ticks. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
