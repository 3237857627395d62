// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** A loaded entity, or null. */
    Entity getEntity(UUID uuid);

    /** An online player, or null. */
    Player getPlayer(UUID id);
}
