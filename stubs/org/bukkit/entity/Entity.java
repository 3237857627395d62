// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    UUID getUniqueId();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean isDead();

    /** The custom name, or null when it has none. */
    Component customName();
}
