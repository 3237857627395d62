package cz.galredor.mobtracker;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/**
 * A single tagged mob plus the bookkeeping MobTracker needs for it: where it was
 * last seen, and whether it has been reported dead. Serialisable to a configuration section.
 */
public final class TaggedMob {

    private final UUID entityId;
    private final EntityType type;
    /** MiniMessage source of the custom name, or null when the mob had none. */
    private final String customName;

    /**
     * Position and time change with every sighting, while id, type and name stay fixed.
     */
    private String world;
    private double x;
    private double y;
    private double z;
    private long lastSeen;
    private boolean dead;

    public TaggedMob(UUID entityId, EntityType type, String customName, String world,
                     double x, double y, double z, long lastSeen, boolean dead) {
        this.entityId = entityId;
        this.type = type;
        this.customName = customName;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lastSeen = lastSeen;
        this.dead = dead;
    }

    /** Capture the current state of a mob. */
    public static TaggedMob of(LivingEntity entity) {
        Component name = entity.customName();
        Location here = entity.getLocation();
        return new TaggedMob(
                entity.getUniqueId(),
                entity.getType(),
                name == null ? null : MiniMessage.miniMessage().serialize(name),
                here.getWorld().getName(),
                here.getX(), here.getY(), here.getZ(),
                System.currentTimeMillis(),
                false);
    }

    /** The tracked entity if it is still alive somewhere on the server, else {@code null}. */
    public Entity live() {
        Entity entity = Bukkit.getEntity(entityId);
        // A removed entity can still be found until it is unregistered, so dead ones are filtered
        // out as well.
        return (entity == null || entity.isDead()) ? null : entity;
    }

    /** Record a live sighting - the mob moving to, or standing at, {@code location}. */
    public void sighted(Location location) {
        this.world = location.getWorld().getName();
        this.x = location.getX();
        this.y = location.getY();
        this.z = location.getZ();
        this.lastSeen = System.currentTimeMillis();
    }

    /** Record the mob's death as having happened at {@code location}. */
    public void died(Location location) {
        // Reuses sighted so a dead mob's last position and time are those of its death, not of its
        // last sighting.
        sighted(location);
        this.dead = true;
    }

    public UUID entityId() {
        return entityId;
    }

    public EntityType type() {
        return type;
    }

    /** The mob's custom name as a component, or its translated type name when it had none. */
    public Component displayName() {
        if (customName != null) {
            return MiniMessage.miniMessage().deserialize(customName);
        }
        return Component.translatable(type.translationKey());
    }

    public String world() {
        return world;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public long lastSeen() {
        return lastSeen;
    }

    public boolean isDead() {
        return dead;
    }

    public void save(ConfigurationSection section) {
        section.set("entity", entityId.toString());
        // Stored by enum constant name, so a constant that is later renamed fails valueOf on load
        // and the entry is dropped.
        section.set("type", type.name());
        // A null name removes the key, so load reads it back as null and the mob keeps falling
        // back to its type name.
        section.set("name", customName);
        section.set("world", world);
        section.set("x", x);
        section.set("y", y);
        section.set("z", z);
        section.set("last-seen", lastSeen);
        section.set("dead", dead);
    }

    /** Load one entry, or {@code null} when it is malformed or names an unknown type. */
    public static TaggedMob load(ConfigurationSection section) {
        String entity = section.getString("entity");
        String type = section.getString("type");
        String world = section.getString("world");
        // Only id, type and world are required. Missing coordinates and last-seen load as 0, and a
        // missing dead flag loads as false.
        if (entity == null || type == null || world == null) {
            return null;
        }
        try {
            return new TaggedMob(
                    UUID.fromString(entity),
                    EntityType.valueOf(type),
                    section.getString("name"),
                    world,
                    section.getDouble("x"),
                    section.getDouble("y"),
                    section.getDouble("z"),
                    section.getLong("last-seen"),
                    section.getBoolean("dead"));
        } catch (IllegalArgumentException ignored) {
            // An unknown type or a malformed UUID - skip the entry.
            return null;
        }
    }
}
