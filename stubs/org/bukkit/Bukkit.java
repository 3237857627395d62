// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Entity getEntity(UUID uuid) {
        return server.getEntity(uuid);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }
}
