// Stands in for the Paper server (see README): a living entity, not the real thing.
package standin;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class StandInMob extends StandInEntity implements LivingEntity {

    public double health = 20;

    public StandInMob(UUID id, EntityType type, Location location, Component customName) {
        super(id, type, location, customName);
    }

    @Override
    public double getHealth() {
        return health;
    }
}
