// Stands in for the Paper server (see README): an entity in a world, not the real thing.
package standin;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandInEntity implements Entity {

    private final UUID id;
    private final EntityType type;
    private final Component customName;
    public Location location;
    public boolean dead;

    public StandInEntity(UUID id, EntityType type, Location location, Component customName) {
        this.id = id;
        this.type = type;
        this.location = location;
        this.customName = customName;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        // Returns the field itself, which a caller can change; Paper hands out a fresh copy on
        // each call.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public Component customName() {
        return customName;
    }
}
